/*
 * Turns touches on the reading view into page turns and input for the curl animation. ACTION_DOWN
 * (0) stores the start x in scrollPercent, resets the per-gesture flags and sets pointFlag to
 * choose between a corner curl and an edge curl. ACTION_MOVE (2) measures scrollOffset from that
 * start and, once it passes a threshold, calls turnToPrevious or turnToNext. ACTION_UP (1) either
 * starts the curl animation or, if no move turned the page, turns it by drag direction. The state
 * lives in activity fields and CurlPageView statics, so a DOWN must come before the MOVE and UP
 * events that read it.
 */
package com.evrotia.bookv4.ui;

import android.view.MotionEvent;
import android.view.View;

import com.evrotia.bookv4.widget.CurlPageView;

class PageTouchListener
  implements View.OnTouchListener
{
  final BookReadActivity activity;

  PageTouchListener(BookReadActivity readActivity)
  {
    activity = readActivity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    boolean bool;
    // With no readView yet, returning false leaves the event to the view's own touch handling.
    if (activity.readView == null)
    {
      bool = false;
    }
    else if ((event.getAction() == 0) && (event.getEdgeFlags() != 0))
    {
      bool = true;
    }
    else if (!activity.isSettingPanelShowing() && activity.loadingView.getVisibility() != View.VISIBLE)
    {
      if (event.getAction() == 0)
      {
        // a tap in the middle third of the screen opens the menu
        if ((event.getAction() == 0) && (event.getX() >= activity.screenWidth / 3) && (event.getX() <= activity.screenWidth / 3 * 2) && (event.getY() >= activity.screenHeight / 3) && (event.getY() <= activity.screenHeight / 3 * 2) && (((CurlPageView)activity.pageView).getScrollerIsFinish()))
        {
          activity.preloadMenu(false, activity.readView.currentMenuId, 1, false);
          return false;
        }
        // While the curl scroller is still running, a new DOWN is left unhandled and returns
        // false.
        if (!((CurlPageView)activity.pageView).getScrollerIsFinish())
        {
          return false;
        }
        // Resets the per-gesture state; scrollPercent keeps the down x as the origin for the MOVE
        // offset.
        activity.isLoadingFlag = false;
        activity.isPendingFlip = false;
        BookReadActivity.sPaused = false;
        BookReadActivity.sRecreated = false;
        activity.scrollOffset = 0;
        activity.scrollPercent = (int)event.getX();
        CurlPageView.mTouch.x = event.getX();
        CurlPageView.mTouch.y = event.getY();
        // pointFlag is true only for the right half within topInset of the top or bottom edge.
        // With width 1080, height 1920 and inset 100, (900, 50) sets it, while (900, 960) and
        // (200, 50) clear it.
        if (!(event.getX() < activity.screenWidth / 2) && (!(event.getY() > activity.topInset) || !(event.getY() < activity.screenHeight - activity.topInset)))
        {
          CurlPageView.pointFlag = true;
        }
        else
        {
          CurlPageView.pointFlag = false;
        }
        ((CurlPageView)activity.pageView).calcCornerXY(event.getX(), event.getY());
        // calcCornerXY runs first; for a non-corner touch its distance is then overwritten with
        // the full screen width.
        if (!CurlPageView.pointFlag)
        {
          CurlPageView.mTouchToCornerDis = activity.screenWidth;
        }
        // The start direction comes from DragToRight; MOVE later overwrites directionFlag from the
        // sign of scrollOffset.
        if (((CurlPageView)activity.pageView).DragToRight())
        {
          CurlPageView.directionFlag = false;
        }
        else
        {
          CurlPageView.directionFlag = true;
        }
      }
      if (event.getAction() == 2)
      {
        BookReadActivity.sPaused = false;
        // The offset is down x minus current x. Down at 500 and now at 530 gives -30, a rightward
        // drag that turns to the previous page; now at 470 gives +30, which turns to the next
        // page.
        activity.scrollOffset = (int)(activity.scrollPercent - event.getX());
        if (!CurlPageView.pointFlag)
        {
          // Edge drags must pass flipThreshold; corner drags below need more than 5 px.
          if (Math.abs(activity.scrollOffset) > activity.flipThreshold)
          {
            // Until isPendingFlip is set, each MOVE past the threshold tries to turn; after that,
            // MOVEs only track the curl point.
            if (!activity.isPendingFlip)
            {
              if (activity.scrollOffset < 0)
              {
                CurlPageView.directionFlag = false;
                // firstKeyEvent lets the first turn through without checking dragInProgress or
                // canDragOver; later turns need both checks to pass.
                if (activity.firstKeyEvent)
                {
                  activity.turnToPrevious();
                  // On menu 1 with no previous menu, a rightward drag returns false right after
                  // turnToPrevious, so isPendingFlip and firstKeyEvent stay unchanged.
                  if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
                  {
                    return false;
                  }
                  activity.firstKeyEvent = false;
                }
                else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
                {
                  activity.turnToPrevious();
                  if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
                  {
                    return false;
                  }
                }
              }
              else
              {
                CurlPageView.directionFlag = true;
                if (activity.firstKeyEvent)
                {
                  activity.turnToNext();
                  activity.firstKeyEvent = false;
                }
                else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
                {
                  activity.turnToNext();
                }
              }
              // sRecreated tells UP to run the curl animation instead of turning the page again.
              activity.isPendingFlip = true;
              BookReadActivity.sRecreated = true;
              return true;
            }
            // The curl point is tracked only after ReadHandler has drawn the back page and set
            // isLoadingFlag, and while no next load is running.
            if ((event.getY() <= activity.screenHeight) && (!activity.isNextLoading) && (activity.isLoadingFlag))
            {
              CurlPageView.mTouch.x = event.getX();
              CurlPageView.mTouch.y = event.getY();
              ((CurlPageView)activity.pageView).invalidate();
              // A drag past the right edge ends the gesture: the event is rewritten to UP (1) and
              // fed back through onTouch, and this call returns false.
              if (CurlPageView.mTouch.x >= activity.screenWidth)
              {
                event.setAction(1);
                onTouch(view, event);
                return false;
              }
              if (CurlPageView.mTouch.y > activity.screenHeight)
              {
                CurlPageView.mTouch.y = activity.screenHeight;
                event.setAction(1);
                onTouch(view, event);
                return false;
              }
            }
          }
          else
          {
            // Below the threshold the offset is zeroed. ReadHandler checks scrollOffset == 0 to
            // decide whether a PageFlipView starts its flip by itself.
            activity.scrollOffset = 0;
          }
        }
        else if (Math.abs(activity.scrollOffset) > 5)
        {
          // Unlike the edge branch, sRecreated is set before the turn is tried, so UP animates
          // even when the menu-1 check returns early.
          BookReadActivity.sRecreated = true;
          if (!activity.isPendingFlip)
          {
            if (activity.scrollOffset < 0)
            {
              CurlPageView.directionFlag = false;
              if (activity.firstKeyEvent)
              {
                activity.turnToPrevious();
                if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
                {
                  return false;
                }
                activity.firstKeyEvent = false;
              }
              else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
              {
                activity.turnToPrevious();
                if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
                {
                  return false;
                }
              }
            }
            else
            {
              CurlPageView.directionFlag = true;
              if (activity.firstKeyEvent)
              {
                activity.turnToNext();
                activity.firstKeyEvent = false;
              }
              else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
              {
                activity.turnToNext();
              }
            }
            activity.isPendingFlip = true;
            return true;
          }
          if ((event.getY() <= activity.screenHeight) && (!activity.isNextLoading) && (activity.isLoadingFlag))
          {
            CurlPageView.mTouch.x = event.getX();
            CurlPageView.mTouch.y = event.getY();
            ((CurlPageView)activity.pageView).invalidate();
            if (CurlPageView.mTouch.x >= activity.screenWidth)
            {
              event.setAction(1);
              onTouch(view, event);
              return false;
            }
            if (CurlPageView.mTouch.y > activity.screenHeight)
            {
              CurlPageView.mTouch.y = activity.screenHeight;
              event.setAction(1);
              onTouch(view, event);
              return false;
            }
          }
        }
        else
        {
          activity.scrollOffset = 0;
        }
      }
      if (event.getAction() == 1)
      {
        // UP first copies the final point into mTouch, which is where the curl animation starts.
        CurlPageView.mTouch.x = event.getX();
        CurlPageView.mTouch.y = event.getY();
        if (BookReadActivity.sRecreated)
        {
          ((CurlPageView)activity.pageView).startAnimation();
          ((CurlPageView)activity.pageView).invalidate();
          BookReadActivity.sRecreated = false;
        }
        else
        {
          // No MOVE turned the page, so the turn happens here. sPaused tells ReadHandler to start
          // the curl animation itself once it has drawn the back page.
          BookReadActivity.sPaused = true;
          if (((CurlPageView)activity.pageView).DragToRight())
          {
            if (activity.firstKeyEvent)
            {
              activity.turnToPrevious();
              if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
              {
                return false;
              }
              activity.firstKeyEvent = false;
            }
            else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
            {
              activity.turnToPrevious();
              if ((activity.menuId == 1) && (((CurlPageView)activity.pageView).DragToRight()) && (!activity.hasPrevMenu))
              {
                return false;
              }
            }
          }
          else if (activity.firstKeyEvent)
          {
            activity.turnToNext();
            activity.firstKeyEvent = false;
          }
          else if ((!activity.dragInProgress) && (((CurlPageView)activity.pageView).canDragOver()))
          {
            activity.turnToNext();
          }
        }
      }
      // Any action that reaches this point is consumed.
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}
