/*
 * A character whose power restores a life, up to three. Its updateMove replaces the inherited one
 * without calling it: it runs the power timer, moves the ball, and slides the paddle by bx.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;

public class Character_6 extends GLRender {
    private int releaseTime;

    public Character_6(MainActivity context, int level) {
        super(context);
        this.level = level;
        boy_index = 6;
        lives = 3;
        power_add = 1;

    }


    /**
     * Counts calls to end the power phase after 201, then moves the ball along its angle and
     * direction signs.
     */
    @Override
    protected void updateMove() {
        if (power_process == 1) {
            releaseTime++;
            if (releaseTime > 200) {
                power_process = 0;
                power_add = 1;
            }
        }

        //update the ball
        speed_x = speed * dir_x * Math.sin(angle);
        speed_y = speed * dir_y * Math.cos(angle);
        objectSphere.translate((float) speed_x, 0, (float) speed_y);

        // update the baffle
        // check if baffle is out side of left border
        if (objectBaffle.getTranslation().x <= -73 && bx < 0) {
            objectBaffle.clearTranslation();
            objectBaffle.translate(-73, 0, 75);
            return;
        }
        // check if baffle is out side of right border
        if (objectBaffle.getTranslation().x >= 73 && bx > 0) {
            objectBaffle.clearTranslation();
            objectBaffle.translate(73, 0, 75);
            return;
        }
        // update the position of baffle
        objectBaffle.translate(bx, 0, 0);
    }

    @Override
    public void releasePower() {
        if (power / 100 >= 5) {
            // A life is only added below three, but the power is spent either way.
            if (lives < 3) {
                lives++;
            }
            power = 0;
            power_add = 0;
            power_process = 1;
            releaseTime = 0;
        }
    }

}
