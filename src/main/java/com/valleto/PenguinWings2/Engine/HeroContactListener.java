package com.valleto.PenguinWings2.Engine;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.valleto.PenguinWings2.Layers.GameLayer;

/**
 * Only preSolve acts; the other callbacks are empty.
 */
public class HeroContactListener implements ContactListener {
	
	Hero hero;
	GameLayer gameLayer;
	
	/**
	 * Radians, about 137 degrees.
	 */
	public static final float kMaxAngleDiff = 2.4f;
	

	public HeroContactListener(Hero _hero, GameLayer _gameLayer) {
		
		hero = _hero;
		gameLayer = _gameLayer;
	}
	
	/// Called when two fixtures begin to touch.
	@Override
	public void beginContact(Contact contact) {
		
		
	}

	/// Called when two fixtures cease to touch.
	@Override
	public void endContact(Contact contact) {
		
		
	}

	/// This is called after a contact is updated. This allows you to inspect a
	/// contact before it goes to the solver. If you are careful, you can modify the
	/// contact manifold (e.g. disable contact).
	/// A copy of the old manifold is provided so that you can detect changes.
	/// Note: this is called only for awake bodies.
	/// Note: this is called even when the number of contact points is zero.
	/// Note: this is not called for sensors.
	/// Note: if you set the number of contact points to zero, you will not
	/// get an EndContact callback. However, you may get a BeginContact callback
	/// the next step.
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		
		
	    WorldManifold wm = contact.getWorldManifold();
	    // Velocity is taken from fixture B's body alone, whichever body that is.
	    Body b = contact.getFixtureB().getBody();

	    Vector2 vel = b.getLinearVelocity();
	    float va = (float)Math.atan2(vel.y, vel.x);

	    // Both angles come from atan2, so each lies in (-π, π].
	    float na = (float)Math.atan2(wm.getNormal().y, wm.getNormal().x);

	    // The difference is not wrapped, so only a normal angle exceeding the velocity angle by
	    // more than 2.4 counts as a hit; the opposite sign never does.
	    if(na - va > kMaxAngleDiff)
	    {
	    	hero.hit();
	    	gameLayer.helpTouch = false;
	    }
	    else
	    	if (va < 0.2){
	    		gameLayer.helpTouch = true;
		}else{
			gameLayer.helpTouch = false;
		    
		}
	}

	/// This lets you inspect a contact after the solver is finished. This is useful
	/// for inspecting impulses.
	/// Note: the contact manifold does not include time of impact impulses, which can be
	/// arbitrarily large if the sub-step is small. Hence the impulse is provided explicitly
	/// in a separate data structure.
	/// Note: this is only called for contacts that are touching, solid, and awake.
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
		
	}

}
