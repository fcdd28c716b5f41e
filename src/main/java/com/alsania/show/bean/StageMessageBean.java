package com.alsania.show.bean;

public class StageMessageBean {
}
