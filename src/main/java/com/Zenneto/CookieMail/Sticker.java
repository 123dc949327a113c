/*
 * Wraps one ImageView that the constructor adds straight into a given FrameLayout. Its position is
 * kept as left and top margins in its own LayoutParams, and takes effect only when setPosition
 * attaches those params to the view. The image number and id are stored and returned unchanged.
 * The bound and size getters pass through the view's last layout values.
 */
package com.Zenneto.CookieMail;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Sticker 
{
	private ImageView Sticker; // 스티커 이미지가 들어갈곳
	private FrameLayout Capture_Area;
	private FrameLayout.LayoutParams Sticker_Params; // init을 위해 필요한 파라미터

	private int Image_Number = 0; // 그림의 ID 번호를 저장한다.
	private int Id;
	
	public Sticker(Context C, FrameLayout Capture)
	{//생성자
		Sticker = new ImageView(C);
		// The params are built here but not attached, so the view is first added with the
		// FrameLayout's default params until setPosition runs.
		Sticker_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		Sticker_Params.gravity = Gravity.LEFT;
		
		Capture_Area = Capture;
		
		Capture_Area.addView(Sticker);
	}
	
	public void setImageNumber(int number)
	{
		Image_Number = number;
	}
	
	public void setId(int Id)
	{
		this.Id = Id;
	}
	
	public Integer getId()
	{
		return Id;
	}
	
	public ImageView getStickerImage()
	{
		return Sticker;
	}
	
	/**
	 * Only records the margins; call setPosition for the view to move.
	 */
	public void setParam(int x , int y)
	{
		Sticker_Params.leftMargin = x;
		Sticker_Params.topMargin = y;
	}
	
	public int getParamLeft()
	{
		return Sticker_Params.leftMargin;
	}
	
	public int getParamTop()
	{
		return Sticker_Params.topMargin;
	}
	
	public int getImageNumber()
	{
		return Image_Number;	
	}
	
	public void setImage(int Ids)
	{
		Sticker.setImageResource(Ids);
	}
	
	/**
	 * Attaching the params triggers a new layout with the stored margins.
	 */
	public void setPosition()
	{
		Sticker.setLayoutParams(Sticker_Params);
	}
	
	/**
	 * Shares the other view's drawable and switches to MATRIX scaling, so the image is drawn by
	 * matrix rather than fitted to the view.
	 */
	public void setDrawable(ImageView original)
	{
		Sticker.setImageDrawable(original.getDrawable());
		Sticker.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	public void removeImage()
	{
		Sticker.setImageDrawable(null);
	}

	/**
	 * These getters report the last layout pass, so they return 0 before the view has been laid
	 * out.
	 */
	public int getLeft()
	{
		return Sticker.getLeft();
	}
	public int getRight()
	{
		return Sticker.getRight();
	}
	
	public int getTop()
	{
		return Sticker.getTop();
	}
	
	public int getBottom()
	{
		return Sticker.getBottom();
	}
	
	public int getWidth()
	{
		return Sticker.getWidth();
	}
	
	public int getHeight()
	{
		return Sticker.getHeight();
	}

}
