/*
 * Turns image references into loadable URLs and hands them to Glide. buildUrl resolves a localhost
 * prefix or a relative path against the configured server base URL. Each load method calls
 * buildUrl before passing the result, plus any RequestOptions, to Glide for the target ImageView.
 * loadAdImage uses a local ad file when one exists instead of the remote picture.
 */
package com.gartera.util;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gartera.bean.data.Ad2;
import com.gartera.config.DebugConfig;
import com.gartera.config.ServerConfig;
import com.gartera.ad.Ad2Manager;

import java.io.File;

public class ImageLoader
{
    public static String buildUrl(String imgUrl)
    {
        // Null or empty input yields null, and the load methods then pass that null on to Glide as
        // the model.
        if(imgUrl == null || imgUrl.equals(""))
        {
            return null;
        }
        String url = imgUrl;
        if(imgUrl.contains("http://localhost"))
        {
            url = imgUrl.replace("http://localhost", ServerConfig.getInstance().getFullUrl());
        }
        else if(!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://"))
        {
            url = ServerConfig.getInstance().getFullUrl() + "/" + imgUrl;
        }
        if(DebugConfig.getInstance().isShowImage())
        {
            Log.e("UrlUtil", imgUrl + "\t" + url);
        }

        return url;
    }

    public static void loadAdImage(Context context, Ad2 ad, ImageView imageView)
    {
        File adFile = Ad2Manager.getInstance().getAdFile(ad);
        String path;
        // The downloaded copy on disk is checked first, and the picture URL is built from ad.pic
        // only when that file does not exist.
        if (adFile.exists())
        {
            path = adFile.getAbsolutePath();
        }
        else
        {
            path = buildUrl(ad.pic);
        }

        Log.i("GlideUtils", "path：" + path);
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImageWithResource(Context context, String url, ImageView imageView, int placeholderId)
    {
        // skipMemoryCache bypasses Glide's memory cache for this request, but Glide's disk cache
        // still applies by default.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).placeholder(placeholderId);
        url = buildUrl(url);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView)
    {
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        url = buildUrl(url);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    public static void loadImageWithTransform(Context context, String url, ImageView imageView, int placeholderId, boolean skipMemoryCache, com.bumptech.glide.load.resource.bitmap.BitmapTransformation transform)
    {
        RequestOptions options = new RequestOptions().placeholder(placeholderId).transform(transform);
        // The memory cache is skipped only when the caller asks for it; the placeholder and
        // transform always apply.
        if (skipMemoryCache)
        {
            options = options.skipMemoryCache(true);
        }
        url = buildUrl(url);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
