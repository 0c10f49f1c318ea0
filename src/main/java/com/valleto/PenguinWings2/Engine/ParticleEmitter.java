package com.valleto.PenguinWings2.Engine;

import com.valleto.PenguinWings2.Common.Macros;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class ParticleEmitter extends CCParticleSystem{

	public ParticleEmitter() {
		// Defaults to a pool of 150 particles.
		this(150);
	}


	/* The Particle emitter lives forever */
    public ParticleEmitter(int numberOfParticles)
    {
        super(numberOfParticles);

        // A duration of -1 makes the system emit forever; gravity set next pulls particles
        // strongly toward negative x.
        duration = -1.0f;

        // Gravity Mode
        setEmitterMode(0);

        // Gravity Mode: gravity
        setGravity(CGPoint.ccp(-1400, 0));

        // Gravity Mode: radial acceleration
        setRadialAccel(0);
        setRadialAccelVar(0);

        // Gravity Mode: speed of particles
        setSpeed(100);
        setSpeedVar(50);

        setPosition(Macros.m_szWindow.width / 2, Macros.m_szWindow.height / 2);

        // Angle of emission
        setAngle(90);
        // 90 degrees is straight up, spread ±20.
        setAngleVar(20);
        
        // Life of particles
        setLife(3.5f);
        // Emission rate is totalParticles / life, e.g. 150 / 3.5 ≈ 43 per second, so the pool
        // refills about once per lifetime.
        setLifeVar(1);

        // Emits per second
        setEmissionRate(totalParticles / life);

        // color
        // live particle color
        startColor.r = 0.5f;
        // Each start channel varies ±0.5 around 0.5, from black to full.
        startColor.g = 0.5f;
        startColor.b = 0.5f;
        startColor.a = 1.0f;
        startColorVar.r = 0.5f;
        startColorVar.g = 0.5f;
        startColorVar.b = 0.5f;
        startColorVar.a = 1.0f;
        
        //dead particle color
        endColor.r = 0.1f;
        endColor.g = 0.1f;
        endColor.b = 0.1f;
        endColor.a = 0.2f;
        endColorVar.r = 0.1f;
        endColorVar.g = 0.1f;
        endColorVar.b = 0.1f;
        endColorVar.a = 0.2f;

        // Size, in pixels
      setStartSize(15);
      setStartSizeVar(5);
      // An end size of -1 keeps each particle at its start size.
      setEndSize(-1);

      setTexture(CCTextureCache.sharedTextureCache().addImage("feverParticle"));
     	
    }


	@Override
	public ccBlendFunc getBlendFunc() {
		return null;
	}


	@Override
	public void setBlendFunc(ccBlendFunc blendFunc) {
		
	}
}
