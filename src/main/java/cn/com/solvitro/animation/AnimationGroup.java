/*
 * Loads the top-to-bottom and bottom-to-top slide animations from animation resources for the
 * context given at construction.
 */
package cn.com.solvitro.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.com.solvitro.ssp.shengzhou.R;

public class AnimationGroup {

    private Animation t2bAnimation;
    private Animation b2tAnimation;
    private Context mContext;

    public AnimationGroup(Context context) {
        mContext = context;
    }

    public Animation getT2bAnimation() {
        // Each call loads a new Animation and overwrites the stored field, so separate calls never
        // hand out the same instance.
        t2bAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.top_to_bottom);
        return t2bAnimation;
    }

    public Animation getB2tAnimation() {
        b2tAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.bottom_to_top);
        return b2tAnimation;
    }
}
