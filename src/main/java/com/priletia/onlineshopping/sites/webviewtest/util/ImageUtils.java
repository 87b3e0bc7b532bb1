/*
 * Wraps resource decoding in an RxJava Observable. Nothing is decoded until subscription, and each
 * subscriber triggers its own decode on the subscribing thread.
 */
package com.priletia.onlineshopping.sites.webviewtest.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import rx.Observable;
import rx.Subscriber;

public class ImageUtils {

    public static Observable<Bitmap> decodeBitmap(final Context context,
                                                   final int drawableId) {

        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                                                             drawableId);
                // A null result from decodeResource, for example when the resource cannot be
                // decoded as a bitmap, is reported as onError with a NullPointerException, never
                // as an empty completion.
                if (bitmap != null) {
                    subscriber.onNext(bitmap);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new NullPointerException());
                }
            }
        });
    }
}
