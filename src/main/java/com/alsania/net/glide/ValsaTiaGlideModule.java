package com.alsania.net.glide;

import e3.a_2;

public class ValsaTiaGlideModule extends a_2 {
}
