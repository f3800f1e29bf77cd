/*
 * Adds a second ball that the power move launches from the main ball's position; it then moves,
 * bounces and breaks blocks alongside the main ball until it falls past the paddle. Each
 * overridden hook runs the inherited step first and then repeats that step for objectSphere1. The
 * two balls share speed, map, blockNum and the score fields, but each has its own direction, angle
 * and velocity. objectSphereState gates all work on the extra ball: releasePower sets it to 1, and
 * a missed paddle in checkBounceCollision or a call to reset parks the ball at z = 90 with the
 * state back at 0. The clone made in initObject3D is textured with the name that initTexture
 * registers.
 */
package com.norvolio.brickbreaklite.character;

import com.norvolio.brickbreaklite.MainActivity;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.threed.jpct.Object3D;
import com.threed.jpct.Texture;

import java.io.IOException;

public class Character_5 extends GLRender {
    /**
     * Counts calls of updateMove since the power was released; once it passes 200 the power phase
     * ends.
     */
    private int releaseTime;
    /**
     * Holds 1 while the extra ball is in play and 0 while it is parked out of view; every movement
     * and collision step for it checks this first.
     */
    private int objectSphereState;
    private Object3D objectSphere1;
    /**
     * Velocity of the extra ball on the x and z axes for the current call. updateMove recomputes
     * it, and the border and side checks read it back to find where the ball was before its last
     * move.
     */
    private double speed_x1, speed_y1;
    /**
     * Direction signs of +1 or -1, flipped on each bounce; after a paddle hit the angle is kept
     * between 0 and 3π/8 and these signs carry the direction.
     */
    private int dir_x1, dir_y1;
    /**
     * Angle measured from the z axis: its sine scales movement on x and its cosine scales movement
     * on z, so 0 means straight along z.
     */
    private double angle1;

    public Character_5(MainActivity context, int level) {
        super(context);
        this.level = level;
        boy_index = 5;
        power_add = 1;
        lives = 3;

    }

    @Override
    public void initTexture() {
        super.initTexture();
        try {
            // Registers the extra ball's texture from the app assets; on an IOException the stack
            // trace is printed and startup carries on.
            tm.addTexture("textureSphere1", new Texture(res.getAssets().open("spheres/s2.jpg"), true));
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void initObject3D() {
        super.initObject3D();
        // The extra ball is copied from the main ball's object and then given its own texture and
        // position.
        objectSphere1 = objectSphere.cloneObject();
        objectSphere1.setTexture("textureSphere1");
        // Parks the ball at z = 90, past the z > 72 line where a falling extra ball leaves play,
        // so it sits outside the field until it is released.
        objectSphere1.clearTranslation();
        objectSphere1.translate(0, 0, 90);
        world.addObject(objectSphere1);
    }

    @Override
    public void updateMove() {
        super.updateMove();
        // Moves the ball only while it is in play, using the shared speed with its own angle and
        // signs. For example, speed 2 at angle π/4 gives about 1.41 per call on each axis.
        if (objectSphereState == 1) {
            speed_x1 = speed * dir_x1 * Math.sin(angle1);
            speed_y1 = speed * dir_y1 * Math.cos(angle1);
            objectSphere1.translate((float) speed_x1, 0, (float) speed_y1);
        }
        // The power phase lasts until releaseTime exceeds 200, which is 201 calls after release;
        // then power_add returns to 1. The extra ball stays in play after that until it falls.
        if (power_process == 1) {
            releaseTime++;
            if (releaseTime > 200) {
                power_process = 0;
                power_add = 1;
            }
        }
    }

    @Override
    public void checkBorderCollision() {
        super.checkBorderCollision();
        // check collide of sphere1 with border
        if (objectSphereState == 1) {
            // check collide with border left
            if (objectSphere1.getTranslation().x < -68) {
                // The flip only reverses the next move. If the ball was already past -68 before
                // its last move, as with x = -70 after a step of +1 (previous x = -71), it is
                // pushed 3 units inward so it does not flip again on every call and stay stuck in
                // the wall.
                dir_x1 = -dir_x1;
                collideVibrator();
                if (objectSphere1.getTranslation().x - speed_x1 < -68) {
                    objectSphere1.translate(3, 0, 0);
                }
            }
            // check collide with border right
            if (objectSphere1.getTranslation().x > 68) {
                // Mirrors the left-wall handling: flip x, and push 3 units inward if the previous
                // position was also beyond 68.
                dir_x1 = -dir_x1;
                collideVibrator();
                if (objectSphere1.getTranslation().x - speed_x1 > 68) {
                    objectSphere1.translate(-3, 0, 0);
                }
            }
            // check collide with border top
            if (objectSphere1.getTranslation().z < -68) {
                // The top wall flips the z direction. There is no bottom-wall check here; a ball
                // moving past the paddle is handled in checkBounceCollision.
                dir_y1 = -dir_y1;
                collideVibrator();
                if (objectSphere1.getTranslation().z - speed_y1 < -68) {
                    objectSphere1.translate(0, 0, 3);
                }
            }
        }

    }

    @Override
    public void checkBlockCollision() {
        // After the inherited check for the main ball, scans the grid for the first live block the
        // extra ball overlaps. The return below means at most one block is handled per call.
        super.checkBlockCollision();
        if (objectSphereState == 1) {
            for (int i = 0; i < map.length; i++) {
                for (int j = 0; j < map[i].length; j++) {
                    // Bit 0 marks a cell that holds a block, and the name i + "m" + j links the
                    // cell to its scene object. A cell whose object has been removed is skipped
                    // even if the bit is still set.
                    if ((map[i][j] & 0x1) == 0x1) {
                        if (world.getObjectByName(i + "m" + j) != null) {
                            // Width and height are read from bits 13-15 and 16-18, in steps of 5
                            // world units, so a value of 2 means 10 units.
                            int w = (map[i][j] & 0x00E000) >> 13;
                            int h = (map[i][j] & 0x070000) >> 16;
                            // Cells are 12 units apart starting at -67, and a block's box begins 5
                            // units before its cell position, so cell (0, 0) gives left = top =
                            // -72.
                            int left = i * 12 - 67 - 5;
                            int top = j * 12 - 67 - 5;
                            float sphere_x = objectSphere1.getTranslation().x;
                            float sphere_y = objectSphere1.getTranslation().z;


                            // Box overlap test that treats the ball as a square of half-size 5.
                            // With left = -72 and w = 2 the block spans -72 to -62, so a ball at x
                            // = -65 overlaps because -60 > -72 and -70 < -62.
                            if ((sphere_x + 5 > left && (sphere_x - 5 < left + w * 5))
                                    && (sphere_y + 5 > top && (sphere_y - 5 < top + h * 5))) {

                                // process block according to block ability
                                switch ((map[i][j] & 0x000006) >> 1) {
                                    // A normal block is removed. If it is larger than 2 by 2 it
                                    // splits into (w >> 1) × (h >> 1) pieces, so a 4 by 4 block
                                    // leaves four pieces: blockNum rises by 4 and then drops by 1.
                                    case 0:// normal block
                                        PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);
                                        world.removeObject(world.getObjectByName(i + "m" + j));
                                        if (w > 2 || h > 2) {
                                            // The large block's own texture, named i + "t" + j, is
                                            // unloaded because its pieces all use the shared
                                            // "textureDivide".
                                            tm.removeAndUnload(i + "t" + j, fb);
                                            // divide block
                                            for (int m = 0; m < w >> 1; m++) {
                                                for (int n = 0; n < h >> 1; n++) {
                                                    objectDivideTemp = objectDivide.cloneObject();
                                                    objectDivideTemp.setName((i + m) + "m" + (j + n));
                                                    // Each piece's cell is rebuilt from zero: the
                                                    // present bit, width 2 from 0x4000 >> 13, height 2
                                                    // from 0x20000 >> 16, and type bits 0, making it a
                                                    // normal block. Cell (i, j) itself is overwritten by
                                                    // the first piece.
                                                    map[i + m][j + n] = 0;
                                                    map[i + m][j + n] = map[i + m][j + n] | 0x1;
                                                    map[i + m][j + n] = map[i + m][j + n] | 0x4000;
                                                    map[i + m][j + n] = map[i + m][j + n] | 0x20000;
                                                    map[i + m][j + n] = map[i + m][j + n] | 0x800000;
                                                    objectDivideTemp.setTexture("textureDivide");
                                                    // Pieces are placed at the grid positions of the
                                                    // cells they now occupy, consistent with the
                                                    // left/top formula above.
                                                    objectDivideTemp.translate((i + m) * 12 - 67,
                                                            0, (j + n) * 12 - 67);
                                                    world.addObject(objectDivideTemp);
                                                    blockNum++;
                                                }
                                            }
                                        }
                                        // score_add grows by one per block and is added each time,
                                        // so three blocks between paddle hits give 1 + 2 + 3 = 6;
                                        // a paddle hit in checkBounceCollision resets it to 0.
                                        score_add++;
                                        score_this += score_add;
                                        blockNum--;
                                        // No particles are made for the last block, since the
                                        // level ends further down.
                                        if (blockNum != 0) {
                                            createParticles(left, top, w, h);
                                        }
                                        break;
                                    case 1: // special block
                                        PlayMusic.playGameSound(SharedData.SOUND_GET_SCORE);
                                        // Bits 7-12 choose the bonus: code 1 triples score_this
                                        // (50 becomes 150), code 2 quadruples it, and code 3 adds
                                        // 100. blockNum is only decremented for these three codes.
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
                                    // A hard block is neither removed nor counted; the ball only
                                    // bounces off it.
                                    case 2:// hard block
                                        PlayMusic.playGameSound(SharedData.SOUND_BLOCK_COLLISION);

                                        break;

                                }
                                // Every hit of any type vibrates and then reverses the extra ball
                                // through checkCollisionSide1, so removed blocks deflect it as
                                // well.
                                collideVibrator();
                                // check collide side
                                checkCollisionSide1(left, top, w, h, sphere_x, sphere_y);

                                // if no block
                                if (blockNum == 0) {
                                    // When the last block is gone, the score is settled and
                                    // process is set to 5.
                                    dealScore();
                                    process = 5;
                                }
                                // Handling one block per call keeps two overlapping neighbours
                                // from flipping the same direction twice, which would cancel out.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides which axis to reflect after the extra ball overlaps a block at (left, top) of size w
     * × h in 5-unit steps. It compares the squared distance to a point on the nearer top/bottom
     * edge with the squared distance to a point on the nearer side edge. Square blocks use edge
     * midpoints as these points. Longer blocks use a point 5 or 10 units from the nearer end of
     * the long side.
     */
    protected void checkCollisionSide1(int left, int top, int w, int h, float sphere_x, float sphere_y) {
        boolean x_side = false;
        boolean y_side = false;
        // Position before the last move, found by subtracting this call's velocity.
        float pre_sphere_x = (float) (sphere_x - speed_x1);
        float pre_sphere_y = (float) (sphere_y - speed_y1);
        // x_side is true when the ball is nearer the right edge (left + w * 5) than the left edge;
        // y_side likewise means nearer the bottom edge.
        if (Math.abs(sphere_x - left) > Math.abs(sphere_x - left - w * 5)) {
            x_side = true;
        }
        if (Math.abs(sphere_y - top) > Math.abs(sphere_y - top - h * 5)) {
            y_side = true;
        }

        // Only widths and heights of 2, 4 and 6 are matched; for any other size neither direction
        // changes.
        switch (w) {
            case 2:
                switch (h) {
                    case 2:
                        // Example with left = top = -72, w = h = 2 and the ball at (-61, -67):
                        // x_side is true and y_side is false. The distance to the top edge point
                        // is 6² + 5² = 61 and to the right edge point is 1² + 0² = 1, so the ball
                        // is judged to be at the side.
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            // Nearer a side edge: if the previous x already lay within the block's
                            // span, the ball came in over the top or bottom and z flips; otherwise
                            // x flips. Moving left with speed_x1 = -2 from x = -59, the x
                            // direction flips.
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            // Nearer a top or bottom edge: a previous z inside the block's span
                            // means the ball came in from the side, so x flips; otherwise z flips.
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 4:
                        // For a 2 by 4 block, the side reference point sits 5 units from the
                        // nearer end (top + 5 or top + 15) instead of at the middle.
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 * 3 / 4 : top + h * 5 / 4), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 6:
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 * 5 / 6 : top + h * 5 / 6), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                }
                break;
            case 4:
                switch (h) {
                    case 2:
                        // For a 4 by 2 block, the top/bottom reference point sits 5 units from the
                        // nearer end: left + 5 or left + 15.
                        if (Math.pow(sphere_x - (x_side ? left + w * 5 * 3 / 4 : left + w * 5 / 4), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 4:
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 6:
                        // For a 4 by 6 block, the side point sits 10 units from the nearer end:
                        // top + 10 or top + 20.
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 10 / 3 : top + h * 5 / 3), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                }
                break;
            case 6:
                switch (h) {
                    case 2:
                        // For a 6 by 2 block, the top/bottom point sits 5 units from the nearer
                        // end: left + 5 or left + 25.
                        if (Math.pow(sphere_x - (x_side ? left + w * 5 * 5 / 6 : left + w * 5 / 6), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 4:
                        // For a 6 by 4 block, the top/bottom point sits 10 units from the nearer
                        // end: left + 10 or left + 20.
                        if (Math.pow(sphere_x - (x_side ? left + w * 10 / 3 : left + w * 5 / 3), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                    case 6:
                        if (Math.pow(sphere_x - left - (w * 5 / 2), 2)
                                + Math.pow(sphere_y - (y_side ? top + h * 5 : top), 2) > Math
                                .pow(sphere_x - (x_side ? left + w * 5 : left), 2)
                                + Math.pow(sphere_y - top - (h * 5 / 2), 2)) {
                            if (pre_sphere_x >= left && pre_sphere_x <= (left + w * 5)) {
                                dir_y1 = -dir_y1;

                            } else {
                                dir_x1 = -dir_x1;
                            }

                        } else {
                            if (pre_sphere_y >= top && pre_sphere_y <= (top + h * 5)) {
                                dir_x1 = -dir_x1;

                            } else {
                                dir_y1 = -dir_y1;
                            }

                        }
                        break;
                }
                break;

        }
    }

    @Override
    protected void checkBounceCollision() {
        // After the inherited paddle check, an extra ball past z = 60 is either tested against the
        // paddle band or taken out of play.
        super.checkBounceCollision();
        if (objectSphereState == 1) {
            if (objectSphere1.getTranslation().z > 60) {
                // The paddle band is 68 < z < 73. Inside it the ball bounces only if its x is
                // within 20 of the paddle's; otherwise it keeps moving and is parked once z
                // exceeds 72, after leaving the band.
                if (objectSphere1.getTranslation().z > 68 && objectSphere1.getTranslation().z < 73) {
                    float dx = objectSphere1.getTranslation().x - objectBaffle.getTranslation().x;

                    if (dx > -20 && dx < 20) {
                        collideVibrator();
                        // The offset maps linearly to the angle: dx = 10 gives π/4, while dx = 18
                        // gives 0.9 × π/2 ≈ 1.41, which is capped at 3π/8 ≈ 1.18. Both branches
                        // send the ball back toward negative z, and a negative angle becomes a
                        // leftward x direction with a positive angle.
                        angle1 = dx / 20 * (Math.PI / 2);
                        if (angle1 >= 0) {
                            dir_x1 = 1;
                            dir_y1 = -1;
                        } else {
                            dir_x1 = -1;
                            dir_y1 = -1;
                            angle1 = -angle1;
                        }
                        if (angle1 > Math.PI * 3 / 8) {
                            angle1 = Math.PI * 3 / 8;
                        }
                        // A paddle hit resets the score combo that checkBlockCollision builds up.
                        score_add = 0;
                    }
                } else if (objectSphere1.getTranslation().z > 72) {
                    // A missed extra ball is parked back at z = 90 and leaves play; lives are not
                    // changed here.
                    objectSphere1.clearTranslation();
                    objectSphere1.translate(0, 0, 90);
                    objectSphereState = 0;
                }

            }
        }
    }

    @Override
    public void reset() {

        // Does not call the inherited reset. It places the main ball at z = 65, parks the extra
        // ball at z = 90 and the paddle at z = 75, and clears the angle, combo and power timer.
        objectSphere.clearTranslation();
        objectSphere1.clearTranslation();
        objectBaffle.clearTranslation();

        objectSphere.translate(0, 0, 65);
        objectSphere1.translate(0, 0, 90);
        objectBaffle.translate(0, 0, 75);

        angle = 0;
        score_add = 0;
        power_add = 1;
        releaseTime = 0;
        objectSphereState = 0;
    }


    @Override
    public void releasePower() {
        // Requires power / 100 of at least 5, for example power 500. The extra ball starts at the
        // main ball's position with both direction signs reversed and the same angle, so it sets
        // off opposite to the main ball.
        if (power / 100 >= 5) {
            objectSphere1.clearTranslation();
            objectSphere1.translate(objectSphere.getTranslation());
            dir_x1 = -dir_x;
            dir_y1 = -dir_y;
            speed_x1 = speed_x;
            speed_y1 = speed_y;
            angle1 = angle;
            // Starts the power phase that updateMove ends after 201 calls; power is emptied and
            // power_add stays 0 until then.
            power_process = 1;
            power = 0;
            power_add = 0;
            releaseTime = 0;
            objectSphereState = 1;
        }
    }
}
