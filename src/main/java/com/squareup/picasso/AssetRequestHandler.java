/*
 * Serves image requests whose URI uses the file scheme with android_asset as its first path
 * segment, and reads the image from the app's AssetManager. canHandleRequest picks out these
 * requests. load cuts a fixed prefix off the URI string to get the asset path. decodeAsset then
 * turns that asset into a Bitmap with the request's decode options, and the result is reported as
 * loaded from disk.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

class AssetRequestHandler extends RequestHandler {
  private static final int prefixLength = "file:///android_asset/".length();

  private final AssetManager assets;

  public AssetRequestHandler(Context context) {
    this.assets = context.getAssets();
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return "file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    // Assumes the URI string starts with exactly this prefix, although canHandleRequest checks
    // only the scheme and the first path segment.
    String path = request.uri.toString().substring(prefixLength);
    return new Result(decodeAsset(request, path), Picasso.LoadedFrom.DISK);
  }

  Bitmap decodeAsset(Request data, String path) throws IOException {
    BitmapFactory.Options options = createBitmapOptions(data);
    // A first pass decodes with these options before calculateInSampleSize applies the target size. The
    // asset is then opened again, because the first stream has been read and closed.
    if (requiresInSampleSize(options)) {
      InputStream is = null;
      try {
        is = assets.open(path);
        BitmapFactory.decodeStream(is, null, options);
      } finally {
        Utils.closeQuietly(is);
      }
      calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
    }
    InputStream is = assets.open(path);
    try {
      return BitmapFactory.decodeStream(is, null, options);
    } finally {
      Utils.closeQuietly(is);
    }
  }
}
