/*
 * Builds one banner cell in code: an inner RelativeLayout with a 46dp icon, a single-line name, a
 * reward text and a scrolling description, placed against each other through the fixed ids 10003
 * and 10004. setAppInfo fills those views from an AppInfo and a color config, loading the icon
 * through an ImageLoader. It also keeps the AppInfo so a touch handler can read which app is
 * showing. Until setAppInfo is called, the cell shows the default logo and placeholder texts, and
 * getAppInfo returns null.
 */
package com.nd.dianjin.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.OfferBanner;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.utility.ImageLoader;

/**
 *Banner动态设置View，包含App的icon、名称等信息
 */
public class BannerView extends RelativeLayout{

    public View view;

    public ImageView iconImageView;
    public TextView nameTextView;
    public TextView rewardTextView;
    public TextView detailTextView;

    /**
     * One loader per cell, created at the end of the constructor and reused by every setAppInfo
     * call.
     */
    private ImageLoader imageLoder;

    /**
     * 记录设置的AppInfo
     */
    private AppInfo appInfo = null;

    /**
     * Reports focus as always held, so the marquee keeps scrolling even when another view owns
     * focus.
     */
    public class AlwaysMarqueeTextView extends TextView {
        public AlwaysMarqueeTextView(Context context) {
            super(context);
        }

        @Override
        public boolean isFocused() {
            return true;
        }

    }

    public BannerView(Context context) {
        super(context);
        RelativeLayout relativelayout ;
        relativelayout = new RelativeLayout(context);
        LayoutParams relativelayoutParams = new LayoutParams((MarginLayoutParams) new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // Converts dp to pixels for this screen, e.g. 2dp at density 2.0 gives 4px; the int cast
        // drops any fraction.
        int len = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources()
                        .getDisplayMetrics());
        relativelayout.setPadding(len, len, len, len);
        relativelayout.setLayoutParams(relativelayoutParams);

        //创建iconImageView，并设置参数
        iconImageView = new ImageView(context);
        LayoutParams layoutParamsIcon ;
        // A 46dp square, e.g. 138px on each side at density 3.0.
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
                        .getDisplayMetrics());
        int iconHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, context.getResources()
                .getDisplayMetrics());
        layoutParamsIcon = new LayoutParams((MarginLayoutParams) new LayoutParams(
                iconWidth, iconHeight));

        layoutParamsIcon.addRule(CENTER_VERTICAL);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iconImageView.setLayoutParams(layoutParamsIcon);
        // The name and detail layout rules refer to this id, so it must stay unique in the inner
        // layout and match those rules.
        iconImageView.setId(10003);
        Drawable ic= ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");
	    iconImageView.setImageDrawable(ic);
        relativelayout.addView(iconImageView);


        //创建TextView对象，显示App的名字，并设置参数
        nameTextView = new TextView(context);
        LayoutParams layoutParamsName = new LayoutParams((MarginLayoutParams) new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        // Places the name beside the icon and aligns its top with the icon's top.
        layoutParamsName.addRule(1, 10003);
        layoutParamsName.addRule(RelativeLayout.ALIGN_TOP, 10003);
        nameTextView.setSingleLine();
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        int paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
                .getDisplayMetrics());
        nameTextView.setPadding(paddingLeft, 0, 0, 0);
        nameTextView.setTextColor(Color.WHITE);
        // The detail text aligns its left edge to this id.
        nameTextView.setId(10004);
        nameTextView.setLayoutParams(layoutParamsName);
        nameTextView.setText("示例广告平台");
        relativelayout.addView(nameTextView);

        //创建TextView对象，显示App的奖励，并设置参数
        rewardTextView = new TextView(context);
        LayoutParams layoutParamsReward = new LayoutParams((MarginLayoutParams) new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        layoutParamsReward.addRule(11);
        rewardTextView.setLayoutParams(layoutParamsReward);
        rewardTextView.setSingleLine();
        rewardTextView.setEllipsize(TextUtils.TruncateAt.END);
        int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
                .getDisplayMetrics());
        rewardTextView.setPadding(0, 0, paddingRight, 0);

        rewardTextView.setTextColor(0xffff66);
        relativelayout.addView(rewardTextView);

        //创建TextView对象，显示App的描述，并设置参数
        detailTextView = new AlwaysMarqueeTextView(context);
        LayoutParams layoutParamsDetail = new LayoutParams((MarginLayoutParams) new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The left edge follows the name and the bottom follows the icon, so the description sits
        // under the name.
        layoutParamsDetail.addRule(RelativeLayout.ALIGN_LEFT, 10004);
        layoutParamsDetail.addRule(RelativeLayout.ALIGN_BOTTOM, 10003);
        int paddingAboveDetailTextView = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
                .getDisplayMetrics());
        detailTextView.setPadding(paddingAboveDetailTextView, 0, 0, 0);
        detailTextView.setTextColor(Color.WHITE);
        detailTextView.setText("轻松一点，赚币又赚钱");
        detailTextView.setLayoutParams(layoutParamsDetail);

        // 这三句使TextView获取焦点，实现文本循环滚动.
        detailTextView.setFocusable(true);
        detailTextView.setSingleLine(true);
        detailTextView.setFocusableInTouchMode(true);

        detailTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        detailTextView.setMarqueeRepeatLimit(-1);
        detailTextView.requestFocus();
        relativelayout.addView(detailTextView);

        ((RelativeLayout) this).addView(relativelayout);

        imageLoder = new ImageLoader(context);
    }


    /**
     * 接受外部设置的AppInfo
     * @param colorValue AppInfo对应的颜色块
     */
    public void setAppInfo(AppInfo appInfo,BannerColorConfig colorValue) {
        this.appInfo = appInfo;
        String appDetailsText = (String) appInfo.getName();

        // The previous task is stopped and the icon reset to the default logo before loading, so
        // the last app's icon does not stay on screen when this app has no icon URL.
        imageLoder.cancelTask();
        
        Drawable logo= ResourceHelper.getDrawable("/res/drawable/dianjin_logo.png");
    	iconImageView.setImageDrawable(logo);
    	
        if (appInfo.getIconUrl() != null) {
            imageLoder.load(appInfo.obtainAppIconName(appInfo.getIconUrl()),
                    iconImageView, appInfo.getIconUrl());
        } 

        // The plain color always applies first; a non-null background style then replaces it with
        // the matching drawable.
        this.setBackgroundColor(colorValue.getBackgroundColor());
        
        if( colorValue.getBackgroundStyle()!=null){
	        final Drawable drawable = getBackgroundDrawable(colorValue.getBackgroundStyle());
	       
	        this.setBackgroundDrawable(drawable);
	    	
        }
        nameTextView.setText(getNameForDisplay(appDetailsText));
        nameTextView.setTextColor(colorValue.getNameColor());
        detailTextView.setText(appInfo.getDesc());
        detailTextView.setTextColor(colorValue.getDetailColor());
    }
    
    /**
     * Maps each style to its bundled image path; it is called only with a non-null style.
     */
    private Drawable getBackgroundDrawable(OfferBanner.BackgroundStyle style){
    	String backgroundImgPath = "";
    	switch (style) {
		case BLUE:
			backgroundImgPath  = "/res/drawable/dianjin_backnavigationbg.png";
			break;
		case BROW:
			backgroundImgPath  = "/res/drawable/dianjin_navbar_brown.png";
			break;
		case GREEN:
			backgroundImgPath  = "/res/drawable/dianjin_navbar_green.png";
			break;
		case ORANGE:
			backgroundImgPath  = "/res/drawable/dianjin_navbar_orange.png";
			break;
		case ROSY:
			backgroundImgPath  = "/res/drawable/dianjin_navbar_rosy.png";
			break;
		case BLACK:
			backgroundImgPath  = "/res/drawable/dianjin_navbar_black.png";
			break;
		}
    	
    	return ResourceHelper.getDrawable(backgroundImgPath);
    }


    /**
     * 获取设置的AppInfo
     */
    public AppInfo getAppInfo(){
        return appInfo;
    }


    /**
     * App名太长，显示不全，部分截掉
     */
    private String getNameForDisplay(String appDetailsText) {
        // Keeps at most 10 characters, e.g. a 12-character name loses its last 2 while a
        // 10-character name is unchanged; the name must not be null.
        return appDetailsText.length() > 10 ? appDetailsText.substring(0, 10)
                : (String) appDetailsText;
    }

    /**
     * 获取App的奖励描述
     */
    private String getRewardTip(AppInfo appInfo) {
        // Appends money, unit and currency name after the prefix with no separators.
        String tip = "激活获得";
        tip += appInfo.getMoney();
        tip += appInfo.getMoneyUnit();
        tip += appInfo.getMoneyName();

        return tip;
    }

}
