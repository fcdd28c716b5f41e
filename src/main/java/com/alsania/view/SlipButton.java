/*
 * An on/off slide switch built on a RelativeLayout whose inflated layout must supply four
 * ImageViews: the thumb, the pressed thumb, and the on and off backgrounds, looked up in
 * onFinishInflate. A touch toggles the switch. ACTION_DOWN already shows the opposite state and
 * starts the thumb sliding, ACTION_UP commits checked and notifies the listener, and ACTION_CANCEL
 * rolls the visuals back. checked is the value reported to callers, while committedState tracks
 * what is drawn. setState changes both from code without notifying anyone, and an optional
 * interceptor can refuse touches.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsatia.ui.R;

//一个自定义的滑块
public class SlipButton extends RelativeLayout implements View.OnTouchListener {
	public boolean dragging;	// 是否拖拽
	public boolean checked;	// 是否选中
	public boolean committedState; //  最终打开或关闭滑块
	public float downX, upX;	// 按下或抬起时的X坐标
	public ImageView backgroundOn;	// 打开时背景
	public ImageView backgroundOff;	// 关闭时背景
	public ImageView thumb;	// 未按下时滑块
	public ImageView thumbPressed;	// 按下时滑块
	public OnChangedListener onChangedListener;	// 变换监听器
	public OnTouchInterceptor touchInterceptor;	// 变换时触摸的拦截器
	/**
	 * Hold the off background's width and height, taken on each touch; only the slide animations
	 * read them.
	 */
	public int thumbWidth;
	public int thumbHeight;

	// 监听器（滑动的结果）
	public interface OnChangedListener {
		public abstract void onChanged(boolean checkState);
	}

	// OnChangedListener under the older PK dialog controller's names.
	public interface ChangeListener extends OnChangedListener {
		void onStateChanged(boolean state);

		default void onChanged(boolean checkState) { onStateChanged(checkState); }
	}

	// 拦截器（是否拦截）
	public interface OnTouchInterceptor {
		public abstract boolean shouldIntercept();
	}

	/**
	 * The view is its own touch listener, so onTouch sees every event on the switch.
	 */
	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}
	
    /**
     * 动画相关
     */
    private AnimationSet getGoLeftAnimation() {
        TranslateAnimation animation = null;
        AnimationSet animation_layout = new AnimationSet(true);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                (float) (thumbWidth - thumbHeight) / thumbHeight, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        animation_layout.addAnimation(animation);

        animation_layout.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        animation_layout.setDuration(150);//动画时间

        return animation_layout;
    }

    /**
     * Mirror of the left animation, from 0 out to (W−H)/H thumb widths.
     */
    private AnimationSet getGoRightAnimation() {
        TranslateAnimation animation = null;
        AnimationSet animation_layout = new AnimationSet(true);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, (float) (thumbWidth - thumbHeight) / thumbHeight,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        animation_layout.addAnimation(animation);

        animation_layout.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        animation_layout.setDuration(150);//动画时间

        return animation_layout;
    }
	
	// 获取checked状态值，true代表打开，false代表关闭
	public boolean getState() {
		return checked;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		thumb = (ImageView) findViewById(R.id.slip_thumb);
		thumbPressed = (ImageView) findViewById(R.id.slip_thumb_pressed);
		backgroundOn = (ImageView) findViewById(R.id.slip_backgground_on);
		backgroundOff = (ImageView) findViewById(R.id.slip_backgground_off);
	}
	
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * 当开关状态发生改变的时候，需要在这里处理动画
     */
    public void setState(boolean opened) {
        // Acts only when the requested state differs from committedState, so a repeat call just
        // updates checked. If no touch is in progress it shows static views; during a drag it
        // animates the thumb. No listener is called.
        checked = opened ;

        if(!committedState && opened) {
            backgroundOff.setVisibility(View.INVISIBLE);
            backgroundOn.setVisibility(View.VISIBLE);
            if(!dragging) {
                thumb.setVisibility(View.INVISIBLE);
                thumbPressed.setVisibility(View.VISIBLE);
            } else{
                thumbPressed.setVisibility(View.INVISIBLE);     //松开时消除
                thumb.setAnimation(getGoRightAnimation());
            }
            committedState = true ;

        } else if(committedState && !opened){
            backgroundOn.setVisibility(View.INVISIBLE);
            thumbPressed.setVisibility(View.INVISIBLE);         //关闭时消除
            backgroundOff.setVisibility(View.VISIBLE);
            if(!dragging){
                thumb.setVisibility(View.VISIBLE);
            }else{
                thumb.setAnimation(getGoLeftAnimation());
            }
            committedState = false ;

        }
    }
	
	/**
	 * When the interceptor refuses the touch it returns false so the event passes on; otherwise it
	 * consumes the event. dragging is set here and cleared on UP or CANCEL.
	 */
	public boolean onTouch(View v, MotionEvent event) {
        if (touchInterceptor != null && touchInterceptor.shouldIntercept()) {
            return false;
        }
        dragging = true;
        // The animations depend on these sizes, so they are refreshed before any animation is
        // built.
        thumbWidth = backgroundOff.getWidth();
        thumbHeight = backgroundOff.getHeight();

        AnimationSet animationSet;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // On press, flips the visuals and committedState to the opposite of checked;
                // checked itself is left for ACTION_UP to decide.
                if(checked){
                    thumb.setVisibility(View.INVISIBLE);
                    thumbPressed.setVisibility(View.INVISIBLE);
                    backgroundOff.setVisibility(View.VISIBLE);
                    backgroundOn.setVisibility(View.INVISIBLE);
                    thumb.setAnimation(getGoLeftAnimation());
                    committedState = false ;

                } else if(!checked) {
                    thumb.setVisibility(View.INVISIBLE);
                    thumbPressed.setVisibility(View.INVISIBLE);
                    backgroundOn.setVisibility(View.VISIBLE);
                    backgroundOff.setVisibility(View.INVISIBLE);
                    animationSet = getGoRightAnimation();
                    thumb.setAnimation(animationSet);
                    committedState = true ;

                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                // The first two branches commit the flip that ACTION_DOWN drew. The last two
                // handle an UP where committedState already matches checked, which flips both and
                // animates.
                if(!checked && committedState){
                    thumb.setVisibility(View.INVISIBLE);        //松开时消除
                    thumbPressed.setVisibility(View.INVISIBLE); //松开时消除
                    checked = true;
                    if (onChangedListener != null) {
                        onChangedListener.onChanged(checked);
                    }

                } else if(checked && !committedState) {
                    thumb.setVisibility(View.INVISIBLE);    //松开时消除
                    thumbPressed.setVisibility(View.INVISIBLE); //松开时消除
                    checked = false;
                    if (onChangedListener != null) {
                        onChangedListener.onChanged(checked);
                    }
                } else if(!checked&&!committedState){
                    // 按下不动松开状态
                    thumb.setVisibility(View.INVISIBLE);        // 松开时消除
                    thumbPressed.setVisibility(View.INVISIBLE); // 松开时消除
                    backgroundOn.setVisibility(View.VISIBLE);
                    backgroundOff.setVisibility(View.INVISIBLE);
                    animationSet = getGoRightAnimation();
                    thumb.setAnimation(animationSet);
                    checked = true;
                    committedState = true;
                    if (onChangedListener != null) {
                        onChangedListener.onChanged(checked);
                    }
                }else if(checked&&committedState){
                    // 按下不动松开状态
                    thumb.setVisibility(View.INVISIBLE);    // 松开时消除
                    thumbPressed.setVisibility(View.INVISIBLE); // 松开时消除  
                    backgroundOff.setVisibility(View.VISIBLE);
                    backgroundOn.setVisibility(View.INVISIBLE);
                    thumb.setAnimation(getGoLeftAnimation());
                    checked = false;
                    committedState = false;
                    if (onChangedListener != null) {
                        onChangedListener.onChanged(checked);
                    }
                }
                dragging = false;
                break;
            // A cancelled gesture undoes the flip from ACTION_DOWN and reports nothing to the
            // listener.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (!checked && committedState) {
                    backgroundOff.setVisibility(View.VISIBLE);
                    backgroundOn.setVisibility(View.INVISIBLE);
                    thumb.setAnimation(getGoLeftAnimation());
                    checked = false;
                    committedState = false;
                } else if (checked && !committedState) {
                    backgroundOn.setVisibility(View.VISIBLE);
                    backgroundOff.setVisibility(View.INVISIBLE);
                    thumb.setAnimation(getGoRightAnimation());
                    checked = true;
                    committedState = true;
                }
                break;
            default:
                break;
        }

        return true;
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    public void setOnTouchXListener(OnTouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }
}
