/*
 * Pushes bodies away from a blast point during a Box2D area query. Each reported fixture whose
 * body center lies within radius of origin either kills its BunnyBody or becomes a bullet and gets
 * an outward impulse.
 */
package RaldaTo;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.lorrolix.VectorUtils;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;

public class RepelQueryCallback implements QueryCallback{
	float radius;
	float force;
	Vector2 origin;
	
	public RepelQueryCallback(float force, float radius, Vector2 origin){
		if(radius < 0)
			this.radius = -radius;
		else
			this.radius = radius;
		this.force = force;
		this.origin = origin;
	}
	
	@Override
	public boolean reportFixture(Fixture fixture) {
		Body body = fixture.getBody();
		Vector2 distance = VectorUtils.sub(body.getWorldCenter(), origin);
		// Positive only inside the radius. With radius 5 and a center 3 away, decay is 2, so force
		// 10 turns the unnormalized offset (3,0) into the impulse (60,0).
		float decay = radius - distance.len();

		
		Util.Log("distance: " + distance);
		
		if(decay > 0){
			if(body.getUserData() instanceof BunnyBody)
				((BunnyBody) body.getUserData()).die(BunnyBody.DeathTypes.BOMB);
			else{
				body.setBullet(true);
				body.applyLinearImpulse(VectorUtils.mul(distance, force * decay), origin, true);
			}
		}
		// Returning true keeps the query reporting the remaining fixtures.
		return true;
	}

}
