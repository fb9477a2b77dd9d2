/*
 * Animator listener that closes the owning SceneGroupAdapter's popupWindow once the animation
 * ends; the other callbacks do nothing.
 */
package com.welronor.framework.adapter;

import android.animation.Animator;

class DismissAnimatorListener implements android.animation.Animator.AnimatorListener
{
    DismissAnimatorListener( SceneGroupAdapter paramSceneGroupAdapter )
    {
        adapter = paramSceneGroupAdapter;
    }

    @Override
    public void onAnimationCancel( Animator paramAnimator )
    {
    }

    @Override
    public void onAnimationEnd( Animator paramAnimator )
    {
    	// No null check is made here, unlike DismissOnTouchListener, so popupWindow must be set
    	// before the animation ends.
    	adapter.popupWindow.dismiss();
    }

    @Override
    public void onAnimationRepeat( Animator paramAnimator )
    {
    }

    @Override
    public void onAnimationStart( Animator paramAnimator )
    {
    }

    final SceneGroupAdapter adapter;
}
