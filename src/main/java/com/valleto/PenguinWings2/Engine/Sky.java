/*
 * Builds a scrolling backdrop for the current stage once and shows it as one child sprite.
 * setBackgroundImage must run before construction, because it fixes the static image names that
 * generateSprite reads. The constructor sizes a square render target, draws two copies each of the
 * background and sky images into it, copies the pixels into a cached texture named "sky", and then
 * frees the render target. setOffsetX scrolls by moving the repeating texture rect, setScale
 * clamps the zoom, and dealloc releases the texture and its cache entry.
 */
package com.valleto.PenguinWings2.Engine;

import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Managers.ResourceManager;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class Sky extends CCNode {

	int textureSize = 512;
	
	CCRenderTexture renderTexture;
	float offsetX;
	float scale;
	int screenW;
	int screenH;
	
	CCSprite sprite;
	
	static String _backgroundImage;
	static String _skyImage;
	static int _backgroundId;
	
	static int skyColorIndex = 0;
	
	public static void setBackgroundId(int _id){
		_backgroundId = _id;
	}
	
	public static void setBackgroundImage(String _img){
		
		int nStage = AppSettings.getStage();
		
		// The stage list is indexed from zero, so stage 1 maps to entry 0.
		_backgroundImage = String.format("backTxt_%s",  ResourceManager.sharedResourceManager().returnszName(nStage - 1));
		_skyImage = String.format("sky_%s",  ResourceManager.sharedResourceManager().returnszName(nStage - 1));
	}
	
	public static Sky sky() {
		return new Sky();
	}
	
	public void setSkyColorIndex(int idx){
		
		skyColorIndex = idx;
	}
	
	public Sky() {
		// Doubles from 512 while twice the size is still under the window width: a width of 1280
		// gives 1024, and a width of 800 stays at 512.
		while (textureSize * 2 < Macros.m_szWindow.width) {
			textureSize *= 2;
		}
		
		screenW = (int) Macros.m_szWindow.width;
		screenH = (int) Macros.m_szWindow.height;
		
		renderTexture = CCRenderTexture.renderTexture(textureSize, textureSize);

		generateSprite();
		
		Macros.CORRECT_SCALE(sprite);
		addChild(sprite);
	}
	
	public void dealloc() {
		
		renderTexture = null;
		sprite.getTexture().releaseTexture(CCDirector.gl);
		CCTextureCache.sharedTextureCache().removeTexture("sky");
		sprite.removeFromParentAndCleanup(true);
		sprite = null;
		
		removeAllChildren(true);
	}
	
	public void generateSprite() {
		renderTexture.clear(0.54901963f, 0.8039216f, 0.8666667f, 1.0f);
				
		GL10 gl = CCDirector.gl;
		
		renderTexture.begin();
				
		CCSprite s = CCSprite.sprite(String.format("%s.jpg", _backgroundImage));
		
		for (int i = 0; i < 2; i++) {
			s.setPosition(CGPoint.ccp(i * 512 + 256, 756));
			s.setAnchorPoint(0.5f, 0.5f);
			s.visit(gl);
		}
		
		CCSprite skySprite = CCSprite.sprite(String.format("%s.jpg", _skyImage));
		
		for (int i = 0; i < 2; i++) {
			skySprite.setPosition(i * 512 + 256, 256);
			skySprite.setAnchorPoint(0.5f, 0.5f);
			skySprite.visit(gl);
		}
		
		gl.glColor4f(1, 1, 1, 1);
		
		renderTexture.end();

		// resize
		CGRect rect = CGRect.make(0, 0, (float )screenW / (float )screenH * textureSize, textureSize);
		
		// Copies the rendered pixels into a cached image, which is needed because the render
		// target is finalized just below.
		sprite = CCSprite.sprite(CCTextureCache.sharedTextureCache().addImage(renderTexture.getImageFromBuffer().get(), "sky"), rect);
		
		sprite.getTexture().setTexParameters(GL10.GL_NEAREST, GL10.GL_NEAREST, GL10.GL_REPEAT, GL10.GL_REPEAT);
		sprite.setAnchorPoint(0, 0);
		sprite.setPosition(0, Macros.LOGICAL_TO_REAL_Y(-20.0f));
		
	    try {
			renderTexture.finalize();
			renderTexture = null;
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void setOffsetX(float _offsetX) {
		if (offsetX != _offsetX) {
			offsetX = _offsetX;
			
			CGSize size = sprite.getTextureRect().size;
			
			sprite.setTextureRect(CGRect.make(offsetX, 0, size.width, size.height));
		}
	}
	
	@Override
	public void setScale(float s) {
		if (scale == s)
			return;
		
		// Keeps the scale from dropping below window height over texture size, for example 480 /
		// 512 = 0.9375.
		float minScale = Macros.m_szWindow.height / (float )textureSize;
		
		if (s < minScale)
			s = minScale;
		
		scale = s;
		sprite.setScale(Macros.LOGICAL_TO_REAL_Y(scale));
	}
}
