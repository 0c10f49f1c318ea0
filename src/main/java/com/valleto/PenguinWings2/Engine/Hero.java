package com.valleto.PenguinWings2.Engine;

import android.os.SystemClock;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.valleto.PenguinWings2.AppSettings;
import com.valleto.PenguinWings2.Common.Macros;
import com.valleto.PenguinWings2.Layers.GameLayer;
import com.valleto.PenguinWings2.Layers.StoreSubAvatarLayer.AVATOR_BG_ORDER;
import com.valleto.PenguinWings2.Managers.CoinManager;
import com.valleto.PenguinWings2.Managers.ResourceManager;
import com.valleto.PenguinWings2.Managers.SoundManager;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The penguin: a round Box2D body in gameLayer.world (metres, PTM logical px each) under a node
 * in real pixels of the terrain, wearing the equipped avatar. Asleep until wake().
 */
public class Hero extends CCNode {

	public static final float PTM = 32;
	/** Body radius in logical px; linear damping. */
	static final float RADIUS = 14, DAMPING = 0.05f;
	/**
	 * Accelerations and speeds in metres and seconds. Each speed level raises the forward speed
	 * limits (the minimum more: a faster cap mostly overshoots the next valley) and the dive.
	 */
	static final float DIVE = 30, MIN_SPEED = 2, MAX_SPEED = 13, ROCKET_SPEED = 20;
	static final float MIN_PER_LEVEL = 0.5f, MAX_PER_LEVEL = 0.3f, DIVE_PER_LEVEL = 0.05f;
	public static final float MAX_FALL = 25;
	/** Share of gravity each height level cancels in flight; seconds without progress to give up. */
	static final float LIFT_PER_LEVEL = 0.04f, STUCK_TIME = 6;

	public boolean awake;
	public boolean tapDown;
	public boolean forceSleep;
	public boolean eatedScore2x;
	public float radius;
	public float magnetTime;

	GameLayer gameLayer;
	Body body;
	float ptm;
	int speedLevel, heightLevel, magnetLevel;
	boolean onGround, bonusShown;
	float boostTime, rocketTime, stuckTime, hitPause, bestX;
	long lastTime;

	public static Hero hero(GameLayer _gameLayer) {

		return new Hero(_gameLayer);
	}

	public Hero(GameLayer _gameLayer) {

		gameLayer = _gameLayer;
		ptm = Macros.LOGICAL_TO_REAL_X(PTM);
		radius = Macros.LOGICAL_TO_REAL_X(RADIUS);
		dress();
		resetHero();
	}

	/**
	 * The equipped penguin and items, placed relative to each other and stacked as in the store's preview.
	 */
	void dress() {

		int player = AppSettings.getCurrentPlayer();
		CCSprite penguin = CCSprite.sprite(String.format("avatars-penguin%d.png", player + 1));
		float s = radius * 2.8f / penguin.getContentSize().height;
		penguin.setScale(s);
		addChild(penguin, AVATOR_BG_ORDER.CHAR_AVATAR_ORDER.ordinal());
		CGPoint base = ResourceManager.sharedResourceManager().returnItemPosition(0, player);
		if (AppSettings.getUseAvatarFlagCategory())
			wear("flag", 1, AppSettings.getCurrentAvatarFlagItem(), base, s, AVATOR_BG_ORDER.FLAG_AVATAR_ORDER);
		if (AppSettings.getUseAvatarSuitCategory())
			wear("clothing", 4, AppSettings.getCurrentAvatarSuitItem(), base, s, AVATOR_BG_ORDER.SUIT_AVATAR_ORDER);
		if (AppSettings.getUseAvatarGlassCategory())
			wear("sunglasses", 2, AppSettings.getCurrentAvatarGlassItem(), base, s, AVATOR_BG_ORDER.GLASS_AVATAR_ORDER);
		if (AppSettings.getUseAvatarHatCategory())
			wear("hat", 3, AppSettings.getCurrentAvatarHatItem(), base, s, AVATOR_BG_ORDER.HAT_AVATAR_ORDER);
	}

	void wear(String name, int category, int item, CGPoint base, float s, AVATOR_BG_ORDER order) {

		CCSprite sprite = CCSprite.sprite(String.format("avatars-%s%d.png", name, item + 1));
		CGPoint p = ResourceManager.sharedResourceManager().returnItemPosition(category, item);
		sprite.setScale(s);
		sprite.setPosition((p.x - base.x) * s, (p.y - base.y) * s);
		addChild(sprite, order.ordinal());
	}

	/**
	 * Back at the nest, asleep, with a new body in the (new) gameLayer.world.
	 */
	public void resetHero() {

		awake = tapDown = forceSleep = eatedScore2x = false;
		onGround = bonusShown = false;
		boostTime = rocketTime = magnetTime = stuckTime = hitPause = 0;
		speedLevel = AppSettings.speedLevel();
		heightLevel = AppSettings.heightLevel();
		magnetLevel = AppSettings.magnetLevel();

		BodyDef bd = new BodyDef();
		bd.type = BodyDef.BodyType.DynamicBody;
		bd.fixedRotation = true;
		bd.bullet = true;
		bd.linearDamping = DAMPING;
		bd.position.set(Terrain.START_X / PTM, (Terrain.START_Y + RADIUS) / PTM);
		body = gameLayer.world.createBody(bd);
		CircleShape shape = new CircleShape();
		shape.setRadius(RADIUS / PTM);
		FixtureDef fd = new FixtureDef();
		fd.shape = shape;
		fd.density = 1;
		fd.friction = 0;
		fd.restitution = 0;
		body.createFixture(fd);
		shape.dispose();
		body.setActive(false);
		gameLayer.world.setContactListener(new HeroContactListener(this, gameLayer));

		setRotation(0);
		setPosition(body.getPosition().x * ptm, body.getPosition().y * ptm);
		bestX = getPosition().x;
		lastTime = SystemClock.uptimeMillis();
	}

	public void wake() {

		awake = true;
		body.setActive(true);
		body.setLinearVelocity(4, 2);
	}

	public void sleep() {

		awake = false;
		body.setActive(false);
	}

	/** Pushes down while the screen is held; the speed upgrade makes it stronger. */
	public void dive() {

		if (awake)
			body.applyForceToCenter(0, -body.getMass() * DIVE * (1 + DIVE_PER_LEVEL * speedLevel), true);
	}

	/**
	 * Keeps the forward speed within the upgrade's limits (a boost or the rocket raise the top)
	 * and the fall under MAX_FALL; in flight the height upgrade lifts.
	 */
	public void limitVelocity() {

		if (!awake)
			return;
		Vector2 v = body.getLinearVelocity();
		float min = MIN_SPEED + MIN_PER_LEVEL * speedLevel, max = MAX_SPEED + MAX_PER_LEVEL * speedLevel;
		if (boostTime > 0)
			max *= 1.5f;
		if (rocketTime > 0)
			max = Math.max(max, ROCKET_SPEED);
		if (v.x > max || v.x < min || v.y < -MAX_FALL)
			body.setLinearVelocity(MathUtils.clamp(v.x, min, max), Math.max(v.y, -MAX_FALL));
		if (!onGround && !tapDown && heightLevel > 0)
			body.applyForceToCenter(0, body.getMass() * 9.8f * LIFT_PER_LEVEL * heightLevel, true);
	}

	/** Lights the rocket for one second of game time, or puts it out. */
	public void setUsePowerItemFly(boolean _use) {

		rocketTime = _use ? 1 : 0;
	}

	/** The rocket: fast forward and upward while it burns. */
	public void useDiveByPowerupItem() {

		if (!awake || rocketTime <= 0)
			return;
		Vector2 v = body.getLinearVelocity();
		body.setLinearVelocity(Math.max(v.x, ROCKET_SPEED), Math.max(v.y, 5));
	}

	/** A speed kick that also lifts the limit for some seconds. */
	public void boost(float seconds, float kickX, float minY) {

		boostTime = seconds;
		Vector2 v = body.getLinearVelocity();
		body.setLinearVelocity(Math.max(v.x, 0) + kickX, Math.max(v.y, minY));
	}

	/** A steep landing (or a dead coin): halves the speed, at most every half second. */
	public void hit() {

		if (!awake || hitPause > 0)
			return;
		hitPause = 0.5f;
		Vector2 v = body.getLinearVelocity();
		body.setLinearVelocity(v.x * 0.5f, v.y * 0.5f);
		gameLayer.showHit();
	}

	public float attractRadius() {

		return Macros.LOGICAL_TO_REAL_X(magnetTime > 0 ? 160 : 12 * magnetLevel);
	}

	/**
	 * Copies the body to the node, then handles landing and take-off, the touch prompt, the
	 * clouds bonus, giving up when stuck, and eating coins.
	 */
	public void updateNodePosition() {

		long now = SystemClock.uptimeMillis();
		float dt = Math.min((now - lastTime) / 1000f, 0.1f);
		lastTime = now;
		float x = body.getPosition().x * ptm, y = body.getPosition().y * ptm;
		setPosition(x, y);
		if (!awake)
			return;

		Vector2 v = body.getLinearVelocity();
		setRotation(-MathUtils.atan2(v.y, v.x) * MathUtils.radiansToDegrees);
		onGround = false;
		for (Contact c : gameLayer.world.getContactList())
			onGround |= c.isTouching();
		if (onGround)
			bonusShown = false;
		else if (!bonusShown && y > Macros.m_szWindow.height) {
			bonusShown = true;
			SoundManager.sharedSoundManager().playEffect(4, false);
			gameLayer.showCloudsBonus();
		}
		gameLayer.setHelpTouch(onGround && gameLayer.helpTouch);

		hitPause -= dt;
		boostTime -= dt;
		rocketTime -= dt;
		magnetTime -= dt;
		if (x > bestX + radius) {
			bestX = x;
			stuckTime = 0;
		} else
			stuckTime += dt;
		if (stuckTime > STUCK_TIME || y < -radius * 10)
			forceSleep = true;

		CoinManager.sharedCoinManager().eatCoins(this);
	}

	/**
	 * Drops the body without touching it: GameLayer disposes of the world right after.
	 */
	public void dealloc() {

		body = null;
		removeAllChildren(true);
	}
}
