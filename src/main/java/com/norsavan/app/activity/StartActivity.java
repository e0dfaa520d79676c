/*
 * Shows a full-screen launch screen that takes one of two paths. On first entry a three-page guide
 * pager runs with a row of indicator dots, and the enter button appears only on the last page.
 * Pressing that button stores the first-entry flag and then follows the same path as later
 * launches. Every other launch goes straight to a fading logo animation whose end opens
 * MainActivity and finishes this activity.
 */
package com.norsavan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norsavan.app.R;
import com.norsavan.app.adapter.GuidePageAdapter;
import com.norsavan.app.base.BaseActivity;
import com.norsavan.app.common.AppUtil;
import com.norsavan.app.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class StartActivity extends BaseActivity {

    @InjectView(R.id.start_logo)
    ImageView mStartLogo;
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.enter_btn)
    Button mEnterBtn;
    @InjectView(R.id.viewpager_dots)
    LinearLayout mDotsLayout;
    private GuidePageAdapter viewPagerAdapter;
    private List<Integer> imageResources = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the dot that is currently selected; onPageSelected clears this dot before moving
     * the index to the new page.
     */
    private int currentDot = 0;
    private List<ImageView> dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // Injection must follow setContentView, because the bound views are looked up in the
        // inflated layout and initView uses them right after.
        ButterKnife.inject(this);
        //显示viewpager和启动页
        initView();
    }

    @Override
    public void initView() {

        mContext = this;
        if (AppUtil.isFirstEnter(mContext)) { //如果是第一次进入软件，显示导航页
            imageResources = new ArrayList<Integer>();
            dots = new ArrayList<>();
            // Three dots for three guide images; dot i must match pager position i, because
            // onPageSelected indexes dots by page position.
            for (int i=0;i<3;i++){
                dots.add(AppUtil.addDot(mDotsLayout,this,i));   //添加小圆点
            }
            imageResources.add(R.mipmap.page_guide_01);
            imageResources.add(R.mipmap.page_guide_02);
            imageResources.add(R.mipmap.page_guide_03);
            viewPagerAdapter = new GuidePageAdapter(mContext, imageResources);
            mViewPager.setAdapter(viewPagerAdapter);
            //设置viewpager滑动时事件
            setViewPageChange();
        } else {
            //否则，显示开机动画，并进入软件的主页面
            showStartPage();
        }
    }


    private void showStartPage() {
        mStartLogo.setVisibility(View.VISIBLE);
        // Alpha runs from 0.3 to full opacity over 3000 ms, so the logo is partly visible from the
        // first frame and the main page opens about three seconds later.
        AlphaAnimation anima = new AlphaAnimation(0.3f, 1.0f);
        anima.setDuration(3000);//设置动画显示时间
        mStartLogo.startAnimation(anima);
        // 监听动画
        anima.setAnimationListener(new AnimationImpl());
    }

    //设置viewpager滑动事件
    private void setViewPageChange() {
        if (dots.size()!=0){
            dots.get(currentDot).setSelected(true);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // With three images the last index is 2. Swiping from page 1 to page 2 shows
                    // the button and moves the selection from dot 1 to dot 2; swiping back to page
                    // 1 hides it again.
                    if (position == imageResources.size()-1) {  //当滑动到最后一张时，出现“进入”按钮
                        mEnterBtn.setVisibility(View.VISIBLE);
                    } else {
                        mEnterBtn.setVisibility(View.GONE);
                    }
                    dots.get(currentDot).setSelected(false);
                    currentDot = position;
                    dots.get(currentDot).setSelected(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    @OnClick({R.id.enter_btn})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.enter_btn:
                //设置“进入”按钮监听
                SPUtils.getInstance(mContext, "SP_Cdy").put("IS_FIRST_ENTER", false);
                //防止点击多次
                mEnterBtn.setClickable(false);
                // After the guide, the same logo animation runs as on later launches, so leaving
                // the guide also ends in MainActivity.
                showStartPage();
                break;
        }
    }

    private class AnimationImpl implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // The welcome image becomes the logo view's background as the fade begins.
            mStartLogo.setBackgroundResource(R.mipmap.page_welcome);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 动画结束时跳转至主页面
            skip();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    private void skip() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back from MainActivity does not
        // return to the launch screen.
        finish();
    }

}
