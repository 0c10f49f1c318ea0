/*
 * Describes a pickup of one of several kinds and draws it through one static sprite that every
 * coin shares. loadTextureData must run first: it builds that sprite and registers one animation
 * per kind, with nine frames for gold and one frame for each other kind. Each draw sets the shared
 * sprite's frame and position from this coin and then visits it, so the sprite holds only the
 * state of the last coin drawn.
 */
package com.valleto.PenguinWings2.Engine;

import com.badlogic.gdx.math.MathUtils;
import com.valleto.PenguinWings2.Common.Macros;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class Coin {

	public enum COINTYPE {
		COIN_NONE,
		COIN_GOLD,
		COIN_SPEED,
		COIN_TIME,
		COIN_DEAD,
		COIN_GOLD2X,
		COIN_MAGNET,
		COIN_BOOSTER,
		COIN_COUNT
	}
	
	private static CCSprite m_sprtCoin;
	
	private COINTYPE m_nType;
	public float x;
	public float y;
	
	private int m_nIdx;
	private int m_nTmpIdx;
	
	public static void loadTextureData(){
		
		m_sprtCoin = CCSprite.sprite("coin_gold.png");
		Macros.CORRECT_SCALE_X(m_sprtCoin);
		
		CCAnimation aniGold = CCAnimation.animation("Gold");
		
		for(int i = 1; i <= 9; i++){
			
			aniGold.addFrame(String.format("coin_gold%d.png", i));
		}
		
		m_sprtCoin.addAnimation(aniGold);
		
		CCAnimation aniSpeed = CCAnimation.animation("Speed");
		aniSpeed.addFrame("coin_speed.png");
		m_sprtCoin.addAnimation(aniSpeed);
		
		CCAnimation aniTime = CCAnimation.animation("Time");
		aniTime.addFrame("coin_time.png");
		m_sprtCoin.addAnimation(aniTime);
		
		CCAnimation aniDead = CCAnimation.animation("Dead");
		aniDead.addFrame("coin_dead.png");
		m_sprtCoin.addAnimation(aniDead);
		
		CCAnimation aniBooster = CCAnimation.animation("Booster");
		aniBooster.addFrame("coin_booster.png");
		m_sprtCoin.addAnimation(aniBooster);
		
		CCAnimation aniGold2x = CCAnimation.animation("Gold2X");
		aniGold2x.addFrame("coin_gold2x.png");
		m_sprtCoin.addAnimation(aniGold2x);
		
		CCAnimation aniMagnet = CCAnimation.animation("Magnet");
		aniMagnet.addFrame("coin_magnet.png");
		m_sprtCoin.addAnimation(aniMagnet);
		
	}
	
	public static Coin coin(COINTYPE type){
		
		return new Coin(type);
	}
	
	public Coin(COINTYPE type){
		
		m_nType = type;
		m_nIdx = 0;
		m_nTmpIdx = 0;
	}
	
	public void draw(GL10 gl){
		
		switch(m_nType){
		case COIN_GOLD:
			if(m_nIdx >= 9)
				m_nIdx = 0;
			m_sprtCoin.setDisplayFrame("Gold", m_nIdx);
			
			// Advances the gold frame on every sixth draw after the first one: frame 0 shows for 7
			// draws, each later frame for 6, and index 9 wraps back to 0 on the next draw.
			if(m_nTmpIdx == 6){
				
				m_nIdx++;
				m_nTmpIdx = 0;
			}
			m_nTmpIdx++;
			break;
		case COIN_SPEED:
			m_sprtCoin.setDisplayFrame("Speed", 0);
			break;
		case COIN_TIME:
			m_sprtCoin.setDisplayFrame("Time", 0);
			break;
		case COIN_DEAD:
			m_sprtCoin.setDisplayFrame("Dead", 0);
			break;
		case COIN_GOLD2X:
			m_sprtCoin.setDisplayFrame("Gold2X", 0);
			break;
		case COIN_MAGNET:
			m_sprtCoin.setDisplayFrame("Magnet", 0);
			break;
		case COIN_BOOSTER:
			m_sprtCoin.setDisplayFrame("Booster", 0);
			break;
		// COIN_NONE and any kind not listed above, such as COIN_COUNT, have no image, so nothing
		// is positioned or drawn.
		case COIN_NONE:
			return;
		default:
			return;
		}
		
		m_sprtCoin.setPosition(x, y);
		m_sprtCoin.visit(gl);
	}
	
	public void setX(float f){
		
		x = f;
	}
	
	public void setY(float f){
		
		y = f;
		
		// A dead coin sits 50 to 110 logical units higher, because MathUtils.random(60) includes
		// both ends, and the amount is rolled again on every call.
		if(m_nType == COINTYPE.COIN_DEAD)
			y += Macros.LOGICAL_TO_REAL_Y(MathUtils.random(60) + 50);
		
		// A gold coin has a 1-in-9 chance to sit 200 logical units higher, since random(8) returns
		// 0 to 8. The type must be set before setY, because setCoinType does not re-apply this
		// offset.
		if(m_nType == COINTYPE.COIN_GOLD &&
				MathUtils.random(8) == 0)
			y += Macros.LOGICAL_TO_REAL_Y(200.0f);
	}
	
	public COINTYPE getCoinType(){
		
		return m_nType;
	}
	
	public void setCoinType(COINTYPE type){
		
		m_nType = type;
	}
}
