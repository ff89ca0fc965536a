package com.allerel.ptt.model.handler;

import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Loads an image link into a drawee view, and prefetches it to the disk cache; the caller closes
 * the returned data source when its view is recycled.
 */
public final class DraweeImageLoader {
  private DraweeImageLoader() {
  }

  /** The view takes the image's aspect ratio once it is loaded. */
  public static DataSource<Void> loadImage(final SimpleDraweeView view, String link) {
    ImageRequest request = ImageRequest.fromUri(link);
    view.setController(Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(view.getController())
        .setControllerListener(new BaseControllerListener<ImageInfo>() {
          @Override
          public void onFinalImageSet(String id, ImageInfo imageInfo, android.graphics.drawable.Animatable animatable) {
            if (imageInfo != null && imageInfo.getHeight() > 0) {
              view.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
            }
          }
        })
        .build());
    return Fresco.getImagePipeline().prefetchToDiskCache(request, null);
  }

  /** The view keeps its own size, and the image is cropped to it. */
  public static DataSource<Void> loadImageCropped(SimpleDraweeView view, String link) {
    ImageRequest request = ImageRequest.fromUri(link);
    view.setController(Fresco.newDraweeControllerBuilder()
        .setImageRequest(request)
        .setOldController(view.getController())
        .build());
    return Fresco.getImagePipeline().prefetchToDiskCache(request, null);
  }
}
