/*
 * Gives the character a fire-ball power. releasePower swaps the main ball's texture, and while
 * power_process is 1, checkBlockCollision still removes and scores blocks but skips the bounce.
 * checkBlockCollision replaces the inherited one without calling it and also runs the power timer,
 * restoring "textureSphere" once releaseTime exceeds 200. reset restores the texture and clears
 * the timer after running the inherited reset.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.threed.jpct.Texture;

import java.io.IOException;

public class Character_7 extends GLRender {
    private int releaseTime;

    public Character_7(MainActivity context, int level) {
        super(context);
        this.level = level;
        boy_index = 7;
        power_add = 1;
        lives = 3;

    }

    @Override
    public void initTexture() {
        super.initTexture();
        try {
            // Registers the fire texture; an IOException only prints its stack trace.
            tm.addTexture("textureFireSphere", new Texture(res.getAssets().open("spheres/s1.jpg"), true));
        } catch (IOException e) {
            e.printStackTrace();

        }
    }


    @Override
    public void checkBlockCollision() {
        // The timer ticks once per call of this method, so the fire phase lasts 201 calls. The
        // ball is looked up by the name "objectSphere" and retextured only if it is found.
        if (power_process == 1) {
            releaseTime++;
            if (releaseTime > 200) {
                power_process = 0;
                power_add = 1;
                if (world.getObjectByName("objectSphere") != null) {
                    world.getObjectByName("objectSphere").setTexture("textureSphere");
                }
            }
        }
        // Scans for the first live block the main ball overlaps; at most one block is handled per
        // call.
        for (int i = 0; i < map.length; i++) {
            for (int j = 0; j < map[i].length; j++) {
                if ((map[i][j] & 0x1) == 0x1) {
                    if (world.getObjectByName(i + "m" + j) != null) {
                        // Uses the same cell layout as the other characters: w and h from bits
                        // 13-15 and 16-18 in 5-unit steps, and cell (0, 0) has its box at left =
                        // top = -72.
                        int w = (map[i][j] & 0x00E000) >> 13;
                        int h = (map[i][j] & 0x070000) >> 16;
                        int left = i * 12 - 67 - 5;
                        int top = j * 12 - 67 - 5;
                        float sphere_x = objectSphere.getTranslation().x;
                        float sphere_y = objectSphere.getTranslation().z;


                        // Square overlap test with half-size 5 around the ball.
                        if ((sphere_x + 5 > left && (sphere_x - 5 < left + w * 5))
                                && (sphere_y + 5 > top && (sphere_y - 5 < top + h * 5))) {

                            // process block according to block ability
                            switch ((map[i][j] & 0x000006) >> 1) {
                                // Normal blocks larger than 2 by 2 split into (w >> 1) × (h >> 1)
                                // pieces of 2 by 2, each added to blockNum before this block is
                                // subtracted.
                                case 0: // normal block
                                    PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
                                    world.removeObject(world.getObjectByName(i + "m" + j));
                                    if (w > 2 || h > 2) {
                                        tm.removeAndUnload(i + "t" + j, fb);
                                        //divide block
                                        for (int m = 0; m < w >> 1; m++) {
                                            for (int n = 0; n < h >> 1; n++) {
                                                objectDivideTemp = objectDivide.cloneObject();
                                                objectDivideTemp.setName((i + m) + "m" + (j + n));
                                                map[i + m][j + n] = 0;
                                                map[i + m][j + n] = map[i + m][j + n] | 0x1;
                                                map[i + m][j + n] = map[i + m][j + n] | 0x4000;
                                                map[i + m][j + n] = map[i + m][j + n] | 0x20000;
                                                map[i + m][j + n] = map[i + m][j + n] | 0x800000;
                                                objectDivideTemp.setTexture("textureDivide");
                                                objectDivideTemp.translate((i + m) * 12 - 67,
                                                        0, (j + n) * 12 - 67);
                                                world.addObject(objectDivideTemp);
                                                blockNum++;
                                            }
                                        }
                                    }
                                    // Combo scoring: each further block adds one more than the
                                    // last, giving 1 + 2 + 3 for three blocks.
                                    score_add++;
                                    score_this += score_add;
                                    blockNum--;
                                    if (blockNum != 0) {
                                        createParticles(left, top, w, h);
                                    }
                                    break;
                                case 1: // special block
                                    PlayMusic.playGameSound(SharedData.SOUND_GET_SCORE);
                                    // Bonus codes 1, 2 and 3 triple score_this, quadruple it, or
                                    // add 100; only these codes decrement blockNum.
                                    switch ((map[i][j] & 0x001F80) >> 7) {
                                        case 1:
                                            collideVibrator();
                                            score_this += score_this * 2;
                                            blockNum--;
                                            break;
                                        case 2:
                                            score_this += score_this * 3;
                                            blockNum--;
                                            break;
                                        case 3:
                                            score_this += 100;
                                            blockNum--;
                                            break;
                                    }

                                    world.removeObject(world.getObjectByName(i + "m" + j));
                                    if (blockNum != 0) {
                                        createParticles(left, top, w, h);
                                    }
                                    break;
                                // Hard blocks stay. During the fire phase the ball passes through
                                // one without bouncing, so the block is found again on each call
                                // while they overlap and the sound and vibration repeat.
                                case 2: // hard block
                                    PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
                                    break;
                            }
                            collideVibrator();
                            // check collide side; the fire sphere passes through blocks
                            if (power_process == 0) {
                                checkCollisionSide(left, top, w, h, sphere_x, sphere_y);
                            }

                            // if no block
                            if (blockNum == 0) {
                                // Clearing the last block settles the score and sets process to 5.
                                dealScore();
                                process = 5;
                            }
                            return;
                        }
                    }
                }
            }
        }
    }


    @Override
    public void reset() {
        // Runs the inherited reset first, then undoes the fire state.
        super.reset();
        if (world.getObjectByName("objectSphere") != null) {
            world.getObjectByName("objectSphere").setTexture("textureSphere");
        }
        power_add = 1;
        power_process = 0;
        releaseTime = 0;
    }


    @Override
    public void releasePower() {
        // Requires power / 100 of at least 5, such as power 500; power is emptied and power_add is
        // set to 0 for the phase.
        if (power / 100 >= 5) {
            if (world.getObjectByName("objectSphere") != null) {
                world.getObjectByName("objectSphere").setTexture("textureFireSphere");
            }
            power_process = 1;
            power_add = 0;
            power = 0;
            releaseTime = 0;
        }
    }
}
