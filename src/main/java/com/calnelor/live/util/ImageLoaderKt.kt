/*
 * Glide extensions on ImageView that load a URL with disk caching of all variants, a placeholder
 * while loading, an error image on failure, and center cropping.
 */
package com.calnelor.live.util

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.calnelor.cloudgame.live.R
import com.bumptech.glide.load.engine.DiskCacheStrategy

private val defaultPlaceholder = R.mipmap.ic_chat_bg
private val fallbackImage = defaultPlaceholder

/**
 * Uses login_header for both placeholder and error image, not the file defaults.
 */
fun ImageView.loadImage(url: String) {
    loadImageWithPlaceholder(url, R.mipmap.login_header, R.mipmap.login_header)
}

fun ImageView.loadImageWithPlaceholder(
    url: String,
    placeholderRes: Int = defaultPlaceholder,
    errorRes: Int = fallbackImage
) {
    Glide.with(context)
        .load(url)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .placeholder(placeholderRes)
        .error(errorRes)     // 加载失败时显示的图片
        .centerCrop()
        .into(this)
}
