/*
 * Loads image drawables from classpath resources and builds ready-made view animations, each one
 * wrapped in an AnimationSet. getDrawable is static and resolves names through
 * DianJinPlatform.class. The animation builders are instance methods that create a new set on
 * every call, so callers can start or change each returned set without affecting the others.
 */
package com.nd.dianjin.r;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.nd.dianjin.DianJinPlatform;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceHelper {
    /**
     * Returns the drawable decoded from the resource stream. The name must be non-null, because
     * Class.getResourceAsStream throws NullPointerException on null, and it must contain '/',
     * because lastIndexOf then returns -1 and substring(-1) throws
     * StringIndexOutOfBoundsException, which the IOException catch does not handle.
     */
    public static Drawable getDrawable(String bitmapName) {
        InputStream bgIconStream;
        Drawable drawable;
        try {
            String TAG = "ResourceHelper";
            // Class.getResourceAsStream resolves a name beginning with '/' from the classpath root
            // and any other name relative to DianJinPlatform's package. The stream is null when no
            // resource is found.
            bgIconStream = DianJinPlatform.class.getResourceAsStream(bitmapName);
            URL url = DianJinPlatform.class.getResource(bitmapName);
            if(bgIconStream == null){
                Log.i(TAG, "bgIconStream == null");
            }
            // The substring keeps the last slash. For example, "/res/drawable/icon.png" becomes
            // "/icon.png", and that value is used both to look up the second URL and as the
            // drawable's source name.
            String name = bitmapName.substring(bitmapName.lastIndexOf('/'));
            url = DianJinPlatform.class.getResource(name);
            Log.i(TAG, "url=" + url + "---name=" + name);
            drawable = Drawable.createFromStream(bgIconStream, name);
            // The null check is needed because a resource that is not found leaves the stream
            // null, and calling close on it would throw NullPointerException.
            if (bgIconStream != null) {
                bgIconStream.close();
            }
        } catch (IOException e) {
            // Drawable.createFromStream declares no checked exception, so an IOException can only
            // come from close. In that case a drawable that was already decoded is thrown away and
            // null is returned.
            e.printStackTrace();
            drawable = null;
        }
        return drawable;
    }

    /**
     * Slides the view in from one parent-width to the right to its own position while fading it
     * from transparent to opaque. Both parts last 2000 ms and have no start offset, so they run
     * together, and because of AnimationSet(false) each keeps its own interpolator.
     */
    public AnimationSet pushLeftInAnimationSet(Context context) {

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f);

        animation.setDuration(2000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(2000);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * The reverse of pushLeftInAnimationSet: over 2000 ms the view moves from its position to one
     * parent-width to the left while fading from opaque to transparent.
     */
    public AnimationSet pushLeftOutAnimationSet(Context context) {

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f);

        animation.setDuration(2000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(2000);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Moves the view up from 100 pixels below its position to the position itself and fades it in,
     * both over 1000 ms. The offset is in ABSOLUTE pixels, so it stays the same whatever the
     * view's size.
     */
    public AnimationSet pushUpInAnimationSet(Context context) {

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 100.0f,
                TranslateAnimation.ABSOLUTE, 0.0f);

        animation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(1000);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * Moves the view up from its position to 100 pixels above it and fades it out, both over 1000
     * ms.
     */
    public AnimationSet pushUpOutAnimationSet(Context context) {

        AnimationSet animationSet = new AnimationSet(false);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, 0.0f,
                TranslateAnimation.ABSOLUTE, -100.0f);

        animation.setDuration(1000);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(1000);

        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);

        return animationSet;
    }

    /**
     * The view stays fully opaque for the first 1200 ms, then fades to transparent over 300 ms and
     * finishes at 1500 ms.
     */
    public AnimationSet hyperspaceInAnimationSet(Context context){
        AnimationSet animationSet = new AnimationSet(false);

        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(300);
        animation1.setStartOffset(1200);

        animationSet.addAnimation(animation1);

        return animationSet;
    }

    public AnimationSet hyperspaceOutAnimationSet(Context context){
        AnimationSet animationSet = new AnimationSet(false);

        ScaleAnimation animation1 = new ScaleAnimation(1.0f, 1.4f, 1.0f, 0.6f,
            50, 50);
        animation1.setFillAfter(false);
        animation1.setDuration(700);

        // Only this nested set is added to the returned set. It starts at 700 ms and, over 400 ms,
        // scales from 1.4 wide and 0.6 high down to zero while rotating 0 to -45 degrees, so it
        // ends at 1100 ms. Both the scale and the rotation pivot on the absolute pixel (50, 50) of
        // the view.
        AnimationSet animationSet1 = new AnimationSet(false);
        animationSet1.setStartOffset(700);
        animationSet1.setInterpolator(new AccelerateInterpolator());

        ScaleAnimation animation11 = new ScaleAnimation(1.4f, 0, 0.6f, 0,
            50, 50);
        animation11.setDuration(400);

        RotateAnimation animation12 = new RotateAnimation(0, -45, 50, 50);
        animation12.setDuration(400);

        animationSet1.addAnimation(animation11);
        animationSet1.addAnimation(animation12);

        animationSet.addAnimation(animationSet1);

        return animationSet;
    }

    /**
     * Wraps the platform's built-in fade_in animation in a new set. The context is required here
     * because AnimationUtils.loadAnimation loads the animation from resources.
     */
    public AnimationSet fadeInAnimationSet(Context context){
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        return animationSet;
    }

    /**
     * Wraps the platform's built-in fade_out animation in a new set, loaded through the context in
     * the same way as fadeInAnimationSet.
     */
    public AnimationSet fadeOutAnimationSet(Context context){
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
        return animationSet;
    }
}
