package com.torsania.music.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torsania.music.R;

import java.util.ArrayList;

public class TextViewVertical extends TextView {   
	public static final int LAYOUT_CHANGED = 1;
	private boolean receive_touch;	
	private ArrayList<String> display_text;	
	
	private int mTextWidth = 0;					//显示的长度
	private int mTextHeight = 0;				//显示的高度
	private float mFontSize = 25;				//字体大小
	private int mTextColor = 0;					//字体颜色
	private int mPaddingLeft = 0;				//左间隔
	private int mPaddingTop = 0;				//上间隔
	private int mRealLine = 0;					//显示的行
	private int mLineWidth = 0;					//行间距
	
	private int TextLength = 0;					//显示的总字数
	
	private String text = "";					//显示的内容 

	private float mTextPosx = 0;
	private float mTextPosy = 0;
	private Paint paint;
    
	public TextViewVertical(Context context) {
		super(context);
		paint = new Paint();
		paint.setAntiAlias(true);
		display_text = new ArrayList<String>();
		
		init();
	}
	
    /**
     * Styled values are read by index 0 to 5 into colour, left gap, top gap, font size, height and
     * line width, each with its own default.
     */
    public TextViewVertical(Context context, AttributeSet attrs) {    
        super(context, attrs);    
        //从attrs.xml中的<declare-styleable name="TextViewVertical">标签里取出各种定制的属性值     
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewVertical);
        paint = new Paint();
    	paint.setAntiAlias(true);
    	display_text = new ArrayList<String>();
    	
    	mTextColor = a.getColor(0, 0);
    	mPaddingLeft = (int)a.getDimension(2, 10);				//左右间隔
    	mPaddingTop = (int)a.getDimension(3, 5);				//上部的间隔
    	mFontSize = (int)a.getDimension(1, 23);					//字体大小
    	mTextHeight = a.getDimensionPixelSize(4, 1000);			//获得控件高度
    	mTextWidth = a.getDimensionPixelSize(5, 20);			//获得行宽
    	
        //用完后别忘了释放
        a.recycle();
        init();
    }    
    
    public TextViewVertical(Context context, AttributeSet attrs, int defStyle) {    
        super(context, attrs, defStyle);
        paint = new Paint();
    	paint.setAntiAlias(true);
    	display_text = new ArrayList<String>();
        init();
    }  
    
    /**
     * draw uses the left padding as the offset along each column and the top padding as the offset
     * across columns, so mPaddingTop goes in the left slot and mPaddingLeft in the top slot.
     */
    private void init() {
    	receive_touch = false;
    	setMinimumHeight(300);
    	setMinimumWidth(20);
    	paint.setColor(mTextColor);
        setPadding(mPaddingTop, mPaddingLeft, 0, 0);       
        paint.setTypeface(mFont);
    	invalidate();
    }

    public void setPaddingLeft(int pl) {
    	// pl lands in the top padding, which draw reads as the offset across columns.
    	setPadding(getPaddingLeft(), pl, getPaddingBottom(), getPaddingRight());
    }
    public void setPaddingTop(int pt) {
    	setPadding(pt, getPaddingTop(), getPaddingBottom(), getPaddingRight());
    }
    
    private Typeface mFont;
    public final void setFont(Typeface font){    	
    	this.mFont = font;    	
    	requestLayout();
    	invalidate();
    }
    
    /**
     * Only recorded here; draw applies it, and treats 0 as unset and paints black.
     */
    public final void setTextColor(int color) {
    	this.mTextColor = color;
    	requestLayout();
    	invalidate();
    }
    
    public final void setTouch(boolean flags){
    	this.receive_touch = flags;
    }
    
    /**
     * Only mFontSize and the line spacing change here. The paint is resized the next time it draws
     * or measures.
     */
    public final void setTextSize(float size){
    	// The paint's size was last set from mFontSize at draw or wrap time, so this compares with
    	// the size in use.
    	if(size != paint.getTextSize()) {
    		mFontSize = size;
    		mLineWidth = 0;
    	}
    	
    	GetTextInfo();
    	requestLayout();
    	invalidate();
    }
    
    /**
     * Null becomes empty and the text is trimmed, then wrapped at once against the current
     * mTextHeight.
     */
    public final void setText(String new_text){
    	if (new_text == null) {
			new_text = "";
		}
    	
    	this.text = new_text.trim();
		
		GetTextInfo();
		requestLayout();
    	invalidate();
    } 
    
    public int getTextWidth(){
    	
    	return mTextWidth;
    }
    
    /**
     * Wrapping runs only once a height is known, and GetTextInfo then replaces the width just set
     * with the width it computes.
     */
    public void setTextWidth(int width) {
    	mTextWidth = width;
    	if (mTextHeight > 0) {
			GetTextInfo();
		}
    	
	}
    
    public void setTextHeight(int height) {
    	mTextHeight = height;
	}
    
    public void setHandler(Handler handler) {
    }
    
    @Override
    protected void onDraw(Canvas canvas) {   
    	// After a clockwise quarter turn, drawing x runs down the screen and negative drawing y
    	// runs right, so each line is a column and later columns sit further right.
    	canvas.rotate(90);
    	draw(canvas, text);
    }
    
    private void draw(Canvas canvas, String thetext){
    	mTextPosy = -mFontSize/3;
		mTextPosx = 0;
    	if(mFont != null){
    		paint.setTypeface(mFont);
    	}			
    	
        paint.setTextSize(mFontSize);
        if(mTextColor == 0)
            paint.setColor(Color.BLACK);
        else
        	paint.setColor(mTextColor);
        
       // Wrapping again on every draw makes the lines follow the latest measured height and font.
       GetTextInfo();
        int i = display_text.size();
        int x = getPaddingLeft();
        int y = -getPaddingTop();
        
        for(int j = 0 ; j < i ; j ++ ){
        	canvas.drawText(display_text.get(j), x, y, paint);
        	 y -= mLineWidth;
        }
    }
    
    /**
     * Starts from 15 and adds each character's width rounded up. With the minus 15 in GetTextInfo,
     * glyph widths must total below mTextHeight - 30. Example: widths 6.2 and 7.0 give 15 + 7 + 7
     * = 29.
     */
    private float GetStringWidth(String line){
    	paint.setTextSize(mFontSize);
	    float width_ch = 15;
	    float[] chs = new float[1];
	    for(int j=0; j<line.length(); j++){
         String temp = line.substring(j,j+1);
         paint.getTextWidths(temp, chs);
         width_ch += (float)Math.ceil(chs[0]);
	    }
	    
	    return width_ch;
    }
    
    private void GetTextInfo() {
    	
    	TextLength = text.length();
		
		if(mFont != null){
    		paint.setTypeface(mFont);
    	}			
		
        paint.setTextSize(mFontSize);
        Paint.FontMetrics font_metics = paint.getFontMetrics();
    
        display_text.clear();
		float txtHeight = font_metics.top;		
		// The line spacing is 90% of descent minus top. It is kept until setTextSize changes the
		// size, which clears it so that it follows the new size.
		if(mLineWidth == 0) 
			mLineWidth = (int)(0.9*(Math.ceil(font_metics.descent-txtHeight)));
		mRealLine = 0;	
		
		float width_ch = GetStringWidth(text);
		
		// When the whole text fits, it becomes the only line and wrapping stops here.
		if(width_ch < mTextHeight - 15){
			display_text.add(text);
			return;
		}
		
      int i = 0;
      while(i < TextLength){
    	  String temp_line = null;
    	  int j;
    	  // Grows the candidate line from i one character at a time until its width passes the
    	  // limit.
    	  for(j = i; j < TextLength; j++){
    		  width_ch = GetStringWidth(text.substring(i,j+1));
    		 
              if (width_ch > mTextHeight - 15) {
            	
            	  // 优先在空格或蒙古文字符处断行
            	  boolean flg = false;
            	  int k;
            	  // Looks back from j for a break character at k-1, and the line ends just after
            	  // it. Example: "ab cd" overflowing at j = 4 finds the space at index 2 when k =
            	  // 3, giving "ab " and i = 3.
            	  for(k = j; k > i; k--){           		 
            		  char[] ch = text.substring(k-1,k).toCharArray();
            		  if(text.substring(k-1,k).equals(" ") || text.substring(k-1,k).equals("\ue263") || (ch[0] >= 0x1800 && ch[0] <= 0x18ff))	 {
            			  flg = true;
            			  break;
            		  }
            	  }
            	  
            	  if(flg){
            		  temp_line = text.substring(i, k);
            		  i = k;
            	  }else{
            		  // If the very first character alone overflows, j equals i; that character
            		  // still takes a line of its own, so i always advances.
            		  if (j == i) j++;
            		  temp_line = text.substring(i, j);
            		  i = j;
            	  }
                  break;
              } 
    	 }
    	 
    	  // No overflow before the end of the text, so the remainder from i is the last line.
    	  if(temp_line == null){
    		  temp_line = text.substring(i,j);
    		  i = j;
    	  }
    	  display_text.add( temp_line);
    	  mRealLine ++;
      }
      
      // Width is line count times spacing plus a third of the font size. Example: 3 lines at
      // spacing 30 with size 25 give 90 + 8 = 98.
      mTextWidth = mLineWidth * mRealLine + ((int) mFontSize / 3);//为文字左边留出一定距离，
    }
    
    /**
     * Same wrap without the single-line shortcut; its break search runs down to index 1 rather
     * than stopping at i, and it has no step for a lone oversized first character.
     */
    private void GetTextInfo_old() {
    	
    	TextLength = text.length();
		
		if(mFont != null){
    		paint.setTypeface(mFont);
    	}			
		
        paint.setTextSize(mFontSize);
        Paint.FontMetrics font_metics = paint.getFontMetrics();
    
        display_text.clear();
		float txtHeight = font_metics.top;		
		if(mLineWidth == 0) 
			mLineWidth = (int)(0.9*(Math.ceil(font_metics.descent-txtHeight)));
		mRealLine = 0;	
		
      int i = 0;
      while(i < TextLength){
    	  String temp_line = null;
    	  int j;
    	  for(j = i; j < TextLength; j++){
    		  float width_ch = GetStringWidth(text.substring(i,j+1));
    		 
              if (width_ch > mTextHeight - 15) {
            	
            	  boolean flg = false;
            	  int k;
            	  for(k = j; k > 0; k--){           		 
            		  char[] ch = text.substring(k-1,k).toCharArray();
            		  if(text.substring(k-1,k).equals(" ") || text.substring(k-1,k).equals("\ue263") || (ch[0] >= 0x1800 && ch[0] <= 0x18ff))	 {
            			  flg = true;
            			  break;
            		  }
            	  }
            	  
            	  if(flg){
            		  temp_line = text.substring(i, k);
            		  i = k;
            	  }else{
            		  temp_line = text.substring(i, j);
            		  i = j;
            	  }
                  break;
              } 
    	 }
    	 
    	  if(temp_line == null){
    		  temp_line = text.substring(i,j);
    		  i = j;
    	  }
    	  display_text.add( temp_line);
    	  mRealLine ++;
      }
      
      mTextWidth = mLineWidth * mRealLine + ((int) mFontSize / 3);//为文字左边留出一定距离，
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Java evaluates arguments left to right, so width is measured from lines wrapped against
		// the height stored by an earlier measure.
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	} 
    
    private int mAscent;
    /**
     * Unless EXACTLY, the height is one line's ascent plus descent plus padding, capped under
     * AT_MOST. Example: ascent -23, descent 6 and padding 10 give 39. The result becomes
     * mTextHeight, the wrapping limit.
     */
    private int measureHeight(int measureSpec) {

    	int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		mAscent = (int) paint.ascent();
		if (specMode == MeasureSpec.EXACTLY) {
			
			result = specSize;
		} else {
			
            result = (int) (-mAscent + paint.descent()) + getPaddingTop()
                    + getPaddingBottom();                   // add padding
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        
		mTextHeight = result;
        return result;

	}

	private int measureWidth(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {

			result = specSize;
		} else {

            // The rotated text is as wide as its columns: column count times line spacing.
            result = mLineWidth * display_text.size() + ((int) mFontSize / 3) + getPaddingLeft()

                    + getPaddingRight();

            if (specMode == MeasureSpec.AT_MOST) 

            {

                result = Math.min(result, specSize); 

            } 

        } 

        // The measured width overwrites the width GetTextInfo computed.
        mTextWidth = result; 

        return result; 

        } 

}
