package com.alsania.show.utils;

public interface SendResultListener {
}
