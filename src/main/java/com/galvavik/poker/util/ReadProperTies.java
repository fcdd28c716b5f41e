package com.galvavik.poker.util;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game server settings (openfireurl, openfirespot, username, password), read once from the
 * class path resource config.properties; empty when there is none.
 */
public class ReadProperTies {
	private static ReadProperTies instance;

	private final Properties properties = new Properties();

	private ReadProperTies() {
		try (InputStream in = ReadProperTies.class.getClassLoader().getResourceAsStream("config.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized ReadProperTies getInstance() {
		if (instance == null) {
			instance = new ReadProperTies();
		}
		return instance;
	}

	public Properties getProperties() {
		return properties;
	}
}
