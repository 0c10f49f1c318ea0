// Stand-in for cocos2d-android: keeps state, renders nothing.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/** Keeps a particle system's settings; emits and draws nothing. */
public abstract class CCParticleSystem extends CCNode {
    protected float duration, life, lifeVar, emissionRate, speed, speedVar, angle, angleVar, radialAccel, radialAccelVar, startSize, startSizeVar, endSize;
    protected int totalParticles, emitterMode;
    protected CGPoint gravity = CGPoint.zero();
    protected ccColor4F startColor = new ccColor4F(), startColorVar = new ccColor4F(), endColor = new ccColor4F(), endColorVar = new ccColor4F();
    protected CCTexture2D texture;

    /**
     * Only the count is kept; unlike cocos2d, which sets up storage for that many particles, this
     * stub allocates none and never emits.
     */
    protected CCParticleSystem(int n) { totalParticles = n; }

    public abstract ccBlendFunc getBlendFunc();
    public abstract void setBlendFunc(ccBlendFunc f);

    public void setEmitterMode(int m) { emitterMode = m; }
    public void setGravity(CGPoint g) { gravity = g; }
    public void setRadialAccel(float v) { radialAccel = v; }
    public void setRadialAccelVar(float v) { radialAccelVar = v; }
    public void setSpeed(float v) { speed = v; }
    public void setSpeedVar(float v) { speedVar = v; }
    public void setAngle(float v) { angle = v; }
    public void setAngleVar(float v) { angleVar = v; }
    public void setLife(float v) { life = v; }
    public void setLifeVar(float v) { lifeVar = v; }
    public void setEmissionRate(float v) { emissionRate = v; }
    public void setStartSize(float v) { startSize = v; }
    public void setStartSizeVar(float v) { startSizeVar = v; }
    public void setEndSize(float v) { endSize = v; }
    public void setTexture(CCTexture2D t) { texture = t; }
}
