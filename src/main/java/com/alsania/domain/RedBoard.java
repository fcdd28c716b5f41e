/*
 * Holds the data for a red-envelope activity board: category, name, icon, title image and a list
 * of people. The static parser fills a separate Board object with the same setters rather than a
 * RedBoard. The public Drawable field is not part of the JSON and is meant to be set locally.
 */
package com.alsania.domain;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedBoard {

	private int category;
	private String category_name;  //活动名字
	private String category_img;  //活动图标
	private List<BoardPerson> persons;


	private String titleImage;
	
	/***********本地创建的数据**********/
	public Drawable bm;


	/**
	 * Returns null only for a null string. On JSONException the partly filled Board is returned,
	 * since the catch only prints.
	 */
	public static Board jsonToBoard(String jsonString) {
		Board board = null;
		if (null != jsonString) {
			board = new Board();
			try {
				JSONObject tObj = new JSONObject(jsonString);

				// getString and getJSONArray throw when their key is missing, so a missing
				// titleimage, category or persons key ends parsing at that point. The optString
				// calls default to an empty string instead.
				board.setTitleImage(tObj.getString("titleimage"));
				// category arrives as a string and is parsed; non-numeric text throws
				// NumberFormatException, which is not caught here.
				board.setCategory(Integer.parseInt(tObj.getString("category")));
				board.setCategory_name(tObj.optString("category_name"));
				board.setCategory_img(tObj.optString("category_image"));

				// person
				JSONArray jsonArray = tObj.getJSONArray("persons");
				if (null != jsonArray) {
					List<BoardPerson> persons = new ArrayList<BoardPerson>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject itemJsonObj = jsonArray.getJSONObject(i);
						// Each element is turned back into a JSON string for
						// BoardPerson.jsonToBoardPerson. Null results are dropped, so the list may
						// be shorter than the array.
						BoardPerson item = BoardPerson.jsonToBoardPerson(itemJsonObj.toString());
						if (null != item) {
							persons.add(item);
						}
					}
					board.setPersons(persons);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return board;
	}


	public int getCategory() {
		return category;
	}


	public void setCategory(int category) {
		this.category = category;
	}


	public List<BoardPerson> getPersons() {
		return persons;
	}


	public void setPersons(List<BoardPerson> persons) {
		this.persons = persons;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public void setTitleImage(String titleImage) {
		this.titleImage = titleImage;
	}


	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCategory_img() {
		return category_img;
	}

	public void setCategory_img(String category_img) {
		this.category_img = category_img;
	}

}
