/*
 * Paints a square cloud texture once into an offscreen render target and shows it through a child
 * sprite that scrolls sideways. The constructor creates the render target, and generateSprite then
 * calls generateTexture, which multiplies a noise image over a cleared colour and stamps six cloud
 * images along the top. setOffset scrolls by moving the sprite's texture rect, which wraps because
 * the texture repeats. onExit frees the render target and the sprite together.
 */
package com.valleto.PenguinWings2.Engine;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class Clouds extends CCNode {

	int textureSize;
	CCRenderTexture renderTexture;
	float offsetX;
	float scale;
	
	CCSprite sprite;
	
	public static Clouds clouds(int ts) {
		return new Clouds(ts);
	}
	
	public Clouds(int ts) {
		textureSize = ts;
		// Must exist before generateSprite, because generateTexture draws into it and the sprite
		// then shows the render target's own texture.
		renderTexture = CCRenderTexture.renderTexture(textureSize,  textureSize);
		
		sprite = generateSprite();
		addChild(sprite);
	}
	
	public CCSprite generateSprite() {
		CCTexture2D texture = generateTexture();
		
		// init with texture
		sprite = CCSprite.sprite(texture);
		
		sprite.getTexture().setTexParameters(GL10.GL_LINEAR, GL10.GL_LINEAR, GL10.GL_REPEAT, GL10.GL_REPEAT);		
		sprite.setAnchorPoint(.125f, 0);		
		
		return sprite;
	}
	
	@Override
	public void onExit() {
		renderTexture.removeFromParentAndCleanup(true);
		renderTexture = null;
		
		sprite.cleanup();
		sprite = null;
		
		super.onExit();
	}
	
	public CCTexture2D generateTexture() {

		renderTexture.clear(0.54901963f, 0.8039216f, 0.8666667f, 1.0f);
		
		GL10 gl = CCDirector.gl;
		
		renderTexture.begin();
		
		
		CCSprite s = CCSprite.sprite("noise_4");
		// Multiplies the noise into the cleared colour instead of painting over it.
		s.setBlendFunc(new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO));
		s.setPosition(textureSize / 2,  textureSize - 200);
		// Scales the noise against a 512 base, so a textureSize of 1024 gives a scale of 2.
		s.setScale(textureSize / 512f);
		s.visit(gl);
		
		s = CCSprite.sprite("clouds");
		
		// Cloud centres fall at x = 128, 384, and so on up to 1408, each 128 below the top edge.
		for (int i = 0; i < 6; i++) {
			s.setPosition(CGPoint.ccp(i * 256 + 128, textureSize - 128));
			s.visit(gl);
		}
		
		gl.glColor4f(1, 1, 1, 1);
		
		renderTexture.end();
		
		return renderTexture.getSprite().getTexture();
	}

	public void setOffset(float _offsetX, float _offsetY) {
		
		if (offsetX != _offsetX) {
			offsetX = _offsetX;
			
			CGSize size = sprite.getTextureRect().size;
			
			sprite.setTextureRect(CGRect.make(offsetX, _offsetY, size.width, size.height));
		}
	}
	
	@Override
	public void setScale(float s) {
		sprite.setScale(s);
	}
}
