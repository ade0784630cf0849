/*
 * Keeps nine reusable badge views, one per slot, each built the first time it is needed and then
 * rebound from target to target. Each show method detaches its badge from wherever it was last
 * bound, builds it only if the slot is still empty, and binds it to the given view. Each hide
 * method only detaches it and keeps the object for the next show. All callers share the nine slots
 * through the one instance that getInstance returns, and slot nine is built with a different size
 * and gravity from the rest.
 */
package app.adapter;

import android.content.Context;
import android.view.View;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.best.applock.R;

public class BadgeManager {
    /**
     * Each field stays null until its show method first runs and is never set back to null, so the
     * badge built then is the one every later show call reuses.
     */
    private BadgeView badgeOne;
    private BadgeView badgeTwo;
    private BadgeView badgeThree;
    private BadgeView badgeFour;
    private BadgeView badgeFive;
    private BadgeView badgeSix;
    private BadgeView badgeSeven;
    private BadgeView badgeEight;
    private BadgeView badgeNine;

    private BadgeManager() {

    }

    private static BadgeManager instance;
    /**
     * Creates the shared instance on the first call and checks again inside the lock, so a thread
     * that waited on the lock does not build a second one. The lock is the String class object,
     * the same monitor the other singletons in this package use.
     */
    public static BadgeManager getInstance(Context context) {
        if(instance == null) {
            synchronized (String.class) {
                if(instance == null) {
                    instance = new BadgeManager();

                }
            }
        }
        return instance;
    }

    public void showBadgeOne(Context context, View target) {
        // Unbinding first detaches the badge from the target of the previous show before it is
        // bound to the new one.
        if(badgeOne != null) {
            badgeOne.unbind();
        }
        // True only on the first call; later calls reuse the existing badge, so the size, gravity
        // and color chosen through the first call's context are kept.
        if(badgeOne == null) {
            badgeOne = BadgeFactory.create(context).setBadgeGravity(21).setWidthAndHeight(7, 7).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeOne.bind(target);
    }

    /**
     * Detaches the badge but keeps it in its field for the next show, and does nothing if show was
     * never called for this slot.
     */
    public void hideBadgeOne() {
        if(badgeOne != null) {
            badgeOne.unbind();
        }
    }

    public void showBadgeTwo(Context context, View target) {
        if(badgeTwo != null) {
            badgeTwo.unbind();
        }
        if(badgeTwo == null) {
            badgeTwo = BadgeFactory.create(context).setBadgeGravity(21).setWidthAndHeight(7, 7).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeTwo.bind(target);
    }

    public void hideBadgeTwo() {
        if(badgeTwo != null) {
            badgeTwo.unbind();
        }
    }

    public void showBadgeThree(Context context, View target) {
        if(badgeThree != null) {
            badgeThree.unbind();
        }
        if(badgeThree == null) {
            badgeThree = BadgeFactory.create(context).setBadgeGravity(21).setWidthAndHeight(7, 7).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeThree.bind(target);
    }

    public void hideBadgeThree() {
        if(badgeThree != null) {
            badgeThree.unbind();
        }
    }

    public void showBadgeFour(Context context, View target) {
        if(badgeFour != null) {
            badgeFour.unbind();
        }
        if(badgeFour == null) {
            badgeFour = BadgeFactory.create(context).setBadgeGravity(21).setWidthAndHeight(7, 7).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeFour.bind(target);
    }

    public void hideBadgeFour() {
        if(badgeFour != null) {
            badgeFour.unbind();
        }
    }

    public void showBadgeFive(Context context, View target) {
        if(badgeFive != null) {
            badgeFive.unbind();
        }
        if(badgeFive == null) {
            // Slots five to eight set size before gravity, the reverse of slots one to four, with
            // the same values.
            badgeFive = BadgeFactory.create(context).setWidthAndHeight(7, 7).setBadgeGravity(21).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeFive.bind(target);
    }

    public void hideBadgeFive() {
        if(badgeFive != null) {
            badgeFive.unbind();
        }
    }

    public void showBadgeSix(Context context, View target) {
        if(badgeSix != null) {
            badgeSix.unbind();
        }
        if(badgeSix == null) {
            badgeSix = BadgeFactory.create(context).setWidthAndHeight(7, 7).setBadgeGravity(21).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeSix.bind(target);
    }

    public void hideBadgeSix() {
        if(badgeSix != null) {
            badgeSix.unbind();
        }
    }

    public void showBadgeSeven(Context context, View target) {
        if(badgeSeven != null) {
            badgeSeven.unbind();
        }
        if(badgeSeven == null) {
            badgeSeven = BadgeFactory.create(context).setWidthAndHeight(7, 7).setBadgeGravity(21).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeSeven.bind(target);
    }

    public void hideBadgeSeven() {
        if(badgeSeven != null) {
            badgeSeven.unbind();
        }
    }

    public void showBadgeEight(Context context, View target) {
        if(badgeEight != null) {
            badgeEight.unbind();
        }
        if(badgeEight == null) {
            badgeEight = BadgeFactory.create(context).setWidthAndHeight(7, 7).setBadgeGravity(21).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeEight.bind(target);
    }

    public void hideBadgeEight() {
        if(badgeEight != null) {
            badgeEight.unbind();
        }
    }

    public void showBadgeNine(Context context, View target) {
        if(badgeNine != null) {
            badgeNine.unbind();
        }
        if(badgeNine == null) {
            // Only slot nine uses a 10 by 10 size and gravity value 53, against 7 by 7 and value
            // 21 in the other slots.
            badgeNine = BadgeFactory.create(context).setWidthAndHeight(10, 10).setBadgeGravity(53).setBadgeBackground(context.getResources().getColor(R.color.red));
        }
        badgeNine.bind(target);
    }

    public void hideBadgeNine() {
        if(badgeNine != null) {
            badgeNine.unbind();
        }
    }
}
