/*
 * Orders ActivityHolders in a doubly linked list that runs through their own next and previous
 * fields, with head as the top. addFirst pushes a holder, unlink detaches one, and moveToTop finds
 * a holder by Activity and pushes it again. size and get read an ArrayList copy that is rebuilt
 * from head only after a link change.
 */
package app.window;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Linked list of Activities
 */
class ActivityStack
{
    private ActivityHolder head;
    private List<ActivityHolder> list = new ArrayList<>();
    /**
     * Set by addFirst and unlink and cleared by refreshList, so the copy is rebuilt at most once
     * between changes.
     */
    private boolean dirty = false;

    private void refreshList()
    {
        if (dirty)
        {
            dirty = false;
            list.clear();

            ActivityHolder holder = head;
            while (holder != null)
            {
                list.add(holder);
                holder = holder.next;
            }
        }
    }


    int size()
    {
        refreshList();
        return list.size();
    }

    ActivityHolder get(int index)
    {
        refreshList();
        return list.get(index);
    }

    /**
     * Compares by reference, so only the holder for that exact Activity instance matches; returns
     * null when none does.
     */
    ActivityHolder find(Activity activity)
    {
        ActivityHolder holder = head;
        while (holder != null)
        {
            if (holder.getActivity() == activity)
                return holder;

            holder = holder.next;
        }

        return null;
    }

    void addFirst(ActivityHolder newHead)
    {
        ActivityHolder oldHead = head;

        newHead.previous = null;

        // Update next
        if (oldHead == null)
            newHead.next = null;
        else
        {
            newHead.next = oldHead;
            oldHead.previous = newHead;
        }

        // Update the head
        head = newHead;
        dirty = true;
    }

    ActivityHolder top()
    {
        return head;
    }

    ActivityHolder moveToTop(Activity activity)
    {
        ActivityHolder holder = find(activity);
        if (holder != null)
        {
            // Skips the head to avoid a needless unlink and push; with order A, B, C, moving C
            // sets B.next to null and makes C point to A as the new head.
            if (holder != head)
            {
                unlink(holder);
                addFirst(holder);
            }
        }

        return holder;
    }

    void unlink(ActivityHolder holder)
    {
        if (holder.previous != null)
            holder.previous.next = holder.next;

        if (holder.next != null)
            holder.next.previous = holder.previous;

        if (head == holder)
            head = holder.next;

        holder.next = null;
        holder.previous = null;

        dirty = true;
    }
}
