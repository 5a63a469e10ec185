/*
 * Scroll listener that recomputes a scrollbar's geometry after each scroll of the RecyclerView. It
 * decides for each axis whether a bar is needed, derives thumb position and length from the scroll
 * offset and range, and moves the scrollbar's state through j().
 */
package com.dalrilix.kedaimaster.fragments;

// Library roles of ScrollStateHandler that can't compile against the libraries served here (see README,
// "Left out of the build"); kept apart from ScrollStateHandler and out of the build.
final class ScrollStateHandlerLibraryRoles {
    @Override // p0.V
    public final void b(RecyclerView recyclerView, int i, int i2) {
        switch (this.type) {
            default: {
                p0.o_2 scroller = (p0.o_2) this.target;
                int iComputeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int iComputeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int minRange = scroller.a;
                int iComputeVerticalScrollRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                // A vertical bar is needed when the content is longer than the height and the
                // height is at least the minimum a. For example, range 2000, height 500 and a 100
                // give true.
                scroller.t = iComputeVerticalScrollRange - height > 0 && height >= minRange;
                int iComputeHorizontalScrollRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                scroller.u = iComputeHorizontalScrollRange - width > 0 && width >= minRange;
                boolean needsVertical = scroller.t;
                if (needsVertical || scroller.u) {
                    if (needsVertical) {
                        float f = height;
                        // Thumb centre is (height/2 + offset) * height / range. With height 500,
                        // offset 300 and range 2000 this is (250+300)*500/2000 = 137.
                        scroller.l = (int) ((((f / 2.0f) + iComputeVerticalScrollOffset) * f) / iComputeVerticalScrollRange);
                        // Thumb length is height*height/range, capped at the height, so
                        // 500*500/2000 = 125.
                        scroller.k = Math.min(height, (height * height) / iComputeVerticalScrollRange);
                    }
                    if (scroller.u) {
                        float f2 = width;
                        scroller.o = (int) ((((f2 / 2.0f) + iComputeHorizontalScrollOffset) * f2) / iComputeHorizontalScrollRange);
                        scroller.n = Math.min(width, (width * width) / iComputeHorizontalScrollRange);
                    }
                    int state = scroller.v;
                    // States 0 and 1 become 1, and any other state is left as it is.
                    if (state == 0 || state == 1) {
                        scroller.j(1);
                    }
                } else if (scroller.v != 0) {
                    scroller.j(0);
                }
                break;
            }
        }
    }
}
