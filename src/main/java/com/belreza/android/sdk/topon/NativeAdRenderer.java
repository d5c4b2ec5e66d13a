/*
 * Fills a native ad into a layout chosen by name. createView inflates the layout named
 * native_ad_item_ plus the layout name. renderAdView then applies a scaled top margin, places the
 * ad's media or main image, the icon, the ad-choice logo and the texts, and records the
 * call-to-action button as the click view. Express ads hide every text and icon view and widen the
 * media area to the screen width less 72 px. Images loaded by URL use Fresco's SimpleDraweeView.
 */
package com.belreza.android.sdk.topon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.belreza.android.util.Logger2;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yoloo.fangkuai.R;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class NativeAdRenderer
	implements ATNativeAdRenderer<CustomNativeAd>
{
	/**
	 * Inflated by the first createView call and returned by later calls, so one renderer yields
	 * one view.
	 */
	View adView;

	Context context;

	/**
	 * Rebuilt on every render and holds only the call-to-action button.
	 */
	List<View> clickViews = new ArrayList<>();

	int position;

	String layoutName = null;
	String extraName = null;
	/**
	 * Top margin in units of a 720 px wide screen, scaled in renderAdView.
	 */
	int marginTop = 0;

	public NativeAdRenderer(Context context, String layoutName, String extraName, int marginTop)
	{
		this.context = context;
		this.layoutName = layoutName;
		this.extraName = extraName;
		this.marginTop = marginTop;
	}

	@Override
	public View createView(Context context, int position)
	{
		if (adView == null) {
			// The layout is looked up by name at runtime, e.g. layoutName "top" gives layout
			// native_ad_item_top.
			int layoutID = ((AppActivity)this.context).getResources().getIdentifier("native_ad_item_" + this.layoutName, "layout", this.context.getPackageName());
			adView = LayoutInflater.from(context).inflate(layoutID, null);
		}
	    this.position = position;

	    // Detached so the view can be attached to a new container without the one-parent error.
	    ViewParent viewParent = adView.getParent();
	    if (viewParent != null) {
			((ViewGroup)viewParent).removeView(adView);
	    }
	    return adView;
	}
	  

	@Override
	public void renderAdView(View view, CustomNativeAd nativeAd) {

		TextView textTitle = view.findViewById(R.id.native_ad_title);
		TextView textDesc = view.findViewById(R.id.native_ad_desc);
		TextView ctaButton = view.findViewById(R.id.native_ad_install_btn);
		TextView fromTextView = view.findViewById(R.id.native_ad_from);

		int screenWidth = ((AppActivity)this.context).getWindowManager().getDefaultDisplay().getWidth();
		// the margin is given for a 720 px wide screen
		int realMarginTop = marginTop * screenWidth / 720;

		Logger2.log("TopOnSDK", "screenWidth:" + screenWidth);
		Logger2.log("TopOnSDK", "marginTop" + marginTop);
		Logger2.log("TopOnSDK", "realMarginTop" + realMarginTop);
		RelativeLayout propLayout = view.findViewById(R.id.prop_setter);
		Logger2.log("TopOnSDK", propLayout.toString());
		// The cast requires prop_setter to sit directly inside a FrameLayout in every
		// native_ad_item layout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) propLayout.getLayoutParams();
		params.topMargin = realMarginTop;
		propLayout.requestLayout();


		FrameLayout mainImageArea = view.findViewById(R.id.native_ad_content_image_area);

		// getWidth is 0 until the area has been laid out, so a render before layout passes 0 to
		// getAdMediaView.
		int mainImgWidth = mainImageArea.getWidth();
		Logger2.log("TopOnSDK", "contentAreaWidth:" + mainImgWidth);

		View mMedia = nativeAd.getAdMediaView(mainImageArea, mainImgWidth);
		View mAdIconView = nativeAd.getAdIconView();

		FrameLayout iconImageArea = view.findViewById(R.id.native_ad_image);
		// Cleared on each render so icons do not stack up when the view is reused.
		iconImageArea.removeAllViews();
		// A new Fresco view is built on each render. It is added only when the ad has no icon view
		// of its own, and then loads the icon URL.
		SimpleDraweeView mIconView = new SimpleDraweeView(this.context);
		mIconView.setImageDrawable(null);
		if (mAdIconView == null) {
			ViewParent mIconParent = mIconView.getParent();
			if (mIconParent != null) {
				((ViewGroup)mIconParent).removeView(mIconView);
			}
			iconImageArea.addView(mIconView);
			mIconView.setImageURI(nativeAd.getIconImageUrl());
		}else{
			// The SDK's icon view is detached from any earlier parent before it moves into this
			// layout.
			ViewParent mIconParent = mAdIconView.getParent();
			if (mIconParent != null) {
				((ViewGroup)mIconParent).removeView(mAdIconView);
			}
			iconImageArea.addView(mAdIconView);
		}

		SimpleDraweeView mAdLogo = view.findViewById(R.id.native_ad_logo);
		// The ad-choice logo shows only when the ad gives its URL.
		if (!TextUtils.isEmpty(nativeAd.getAdChoiceIconUrl())) {
			mAdLogo.setVisibility(View.VISIBLE);
			mAdLogo.setImageURI(nativeAd.getAdChoiceIconUrl());
		}else{
			mAdLogo.setVisibility(View.GONE);
		}

		// Cleared so the previous ad's media or image is replaced, not stacked.
		mainImageArea.removeAllViews();
		ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (mMedia != null) {
			// An express ad brings its own rendered content, so the layout's text, logo and icon
			// views are hidden. The media area takes the screen width less 72 px and is centred,
			// e.g. 648 px on a 720 px screen, which requires a RelativeLayout parent.
			if (nativeAd.isNativeExpress()) {
				textTitle.setVisibility(View.GONE);
				textDesc.setVisibility(View.GONE);
				ctaButton.setVisibility(View.GONE);
				mAdLogo.setVisibility(View.GONE);
				mIconView.setVisibility(View.GONE);
				iconImageArea.setVisibility(View.GONE);
				

				RelativeLayout.LayoutParams expContentParams = (RelativeLayout.LayoutParams) mainImageArea.getLayoutParams();
				expContentParams.width = screenWidth - 72;
				expContentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				mainImageArea.setLayoutParams(expContentParams);
				mainImageArea.requestLayout();

				ViewParent mediaParent = mMedia.getParent();
				if (mediaParent != null) {
					((ViewGroup)mediaParent).removeView(mMedia);
				}
				mainImageArea.addView(mMedia, mLayoutParams);

			}else {
				mainImageArea.addView(mMedia, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}

		}else {
			// Without a media view, the main image URL is loaded into a new Fresco view that fills
			// the area.
			SimpleDraweeView myImage = new SimpleDraweeView(this.context);
			myImage.setImageURI(nativeAd.getMainImageUrl());
			myImage.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mainImageArea.addView(myImage, mLayoutParams);
		}

		textTitle.setText(nativeAd.getTitle());
		textDesc.setText(nativeAd.getDescriptionText());
		ctaButton.setText(nativeAd.getCallToActionText());
		// The source line shows only when the ad names a source.
		if (!TextUtils.isEmpty(nativeAd.getAdFrom())) {
			fromTextView.setText(nativeAd.getAdFrom() != null ? nativeAd.getAdFrom() : "");
			fromTextView.setVisibility(View.VISIBLE);
		}else{
			fromTextView.setVisibility(View.GONE);
		}

		// The list is cleared first so a repeated render does not keep an earlier button.
		clickViews.clear();
		clickViews.add(ctaButton);

		Logger2.log("TopOnSDK", nativeAd.getTitle());
		Logger2.log("TopOnSDK", nativeAd.getDescriptionText());
		Logger2.log("TopOnSDK", nativeAd.getCallToActionText());
		Logger2.log("TopOnSDK", nativeAd.getAdFrom());

		Logger2.log("TopOnSDK", nativeAd.getIconImageUrl());
		Logger2.log("TopOnSDK", nativeAd.getMainImageUrl());
		Logger2.log("TopOnSDK", nativeAd.getAdChoiceIconUrl());

	}
}
