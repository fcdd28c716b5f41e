package com.alsania.show.view;

public class ShowPosterScrollableViewPager {
}
