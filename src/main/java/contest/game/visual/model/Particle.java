/*
 * A particle placed at a random angle on a circle of radius cr around a center, with a starting
 * velocity along the circle's tangent and a random size on each axis. Each move call pulls it
 * toward the center with a force of cf divided by its squared distance, damps its speed by 0.1%,
 * and reports true once it is within radius cr. getAlpha makes it blink with a sine whose rate and
 * phase are random per particle.
 */
package contest.game.visual.model;

import java.util.Random;

public class Particle {

    private static final Random gen = new Random();

    private double x;
    private double y;

    private double vx;
    private double vy;

    private float alpha;

    private double speed;

    private double variability;
    private double brinkSpeed;

    public Particle(int cx, int cy, double cr) {
        double theta = Math.PI * 2 * gen.nextDouble();
        x = Math.cos(theta) * cr + cx;
        y = Math.sin(theta) * cr + cy;
        double vert = theta + Math.PI / 2;
        vx = Math.cos(vert) * gen.nextDouble();
        vy = Math.sin(vert) * gen.nextDouble();

        alpha = 1.0f;

        variability = gen.nextDouble() * 2.5 + 0.5;
        brinkSpeed = gen.nextDouble() * 2.5 + 0.5;
    }

    public boolean move(int cx, int cy, int cr, double cf) {

        double len2 = (x - cx) * (x - cx) + (y - cy) * (y - cy);
        double rot = Math.atan2(cy - y, cx - x);
        vx += Math.cos(rot) / len2 * cf;
        vy += Math.sin(rot) / len2 * cf;
        x += vx;
        y += vy;
        vx *= 0.999;
        vy *= 0.999;

        return len2 < cr * cr;
    }

    public int getX() {
        return (int)Math.round(x);
    }

    public int getY() {
        return (int)Math.round(y);
    }

    public float getAlpha(int animFrame) {
        // The sine argument is animFrame times brinkSpeed in degrees plus a phase of variability
        // radians, so the result stays between 0 and alpha; at brinkSpeed 1 one blink takes 360
        // frames.
        return (float) (alpha * (Math.sin(animFrame * Math.PI * brinkSpeed / 180 + variability) + 1) / 2);
    }
}
