/*
 * Describes one avatar-frame category row, with a factory that builds a fixed "全部" entry.
 */
package com.alsania.domain.avatarframe

data class AvatarFrameCategoryBean(
    val category: Int,  //一级分类目录
    val categoryName: String,  //一级分类名称
    val dateline: Int,   //创建时间
    val id: Int, //目录id
    val status: Int, //状态
    val subCategory: Int, //二级分类目录
    val subCategoryName: String, //二级分类目录名称
) {
    companion object {
        fun getAllCategoryBean(): AvatarFrameCategoryBean {
            // Category 13 named 头像框, sub-name 全部, with -1 for dateline, id, status and
            // subCategory.
            return AvatarFrameCategoryBean(13, "头像框",-1, -1, -1, -1, "全部")
        }
    }


}
