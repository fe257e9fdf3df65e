/*
 * Pool of fixed-size a_2 blocks that hands blocks out, takes them back and drops spare ones. Free
 * blocks sit in availableBlocks as a stack whose top is at availableCount - 1, and allocatedCount
 * counts blocks currently handed out. Blocks come either from one shared backingBuffer made up
 * front or from separate arrays made on demand; trim keeps the shared ones and drops the others
 * beyond the target set through setTargetBufferSize.
 */
package app.player;

import java.util.Arrays;

import x0.L_2;

public final class ByteArrayAllocator implements b_2 {
    private final boolean recycleOnTrim;
    private final byte[] backingBuffer;

    private final int allocationSize;
    private int allocatedCount;
    private int availableCount;
    private int targetBufferSize;
    private a_2[] availableBlocks;

    public ByteArrayAllocator(boolean recycleOnTrim, int allocationSize) {
        this(recycleOnTrim, allocationSize, /* initialAvailableCount= */ 0);
    }

    public ByteArrayAllocator(boolean recycleOnTrim, int allocationSize, int initialAvailableCount) {
        x0.a_2.a(allocationSize > 0);
        x0.a_2.a(initialAvailableCount >= 0);
        this.recycleOnTrim = recycleOnTrim;
        this.allocationSize = allocationSize;
        this.availableCount = initialAvailableCount;
        // Leaves room for 100 free entries beyond the initial blocks; allocate grows this array
        // later when needed.
        this.availableBlocks = new a_2[initialAvailableCount + 100];
        if (initialAvailableCount > 0) {
            backingBuffer = new byte[initialAvailableCount * allocationSize];
            for (int i = 0; i < initialAvailableCount; i++) {
                // Block i starts at offset i * allocationSize, so 3 blocks of 64 bytes share a
                // 192-byte buffer at offsets 0, 64 and 128.
                availableBlocks[i] = new a_2(backingBuffer, i * allocationSize);
            }
        } else {
            backingBuffer = null;
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        boolean targetBufferSizeReduced = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        if (targetBufferSizeReduced) {
            trim();
        }
    }

    @Override
    public synchronized a_2 allocate() {
        a_2 allocation;
        allocatedCount++;
        if (availableCount > 0) {
            allocation = x0.a_2.e(availableBlocks[--availableCount]);
            availableBlocks[availableCount] = null;
        } else {
            allocation = new a_2(new byte[allocationSize], 0);
            int newAllocationCount = allocatedCount;
            // Each outstanding block may come back, so the free array must hold allocatedCount
            // entries; with length 100, the 101st outstanding block doubles it to 200.
            if (newAllocationCount > availableBlocks.length) {
                availableBlocks = Arrays.copyOf(availableBlocks, availableBlocks.length * 2);
            }
        }
        return allocation;
    }

    @Override
    public synchronized void release(b_2.a_2 allocationNode) {
        b_2.a_2 fullAllocationNode = allocationNode;
        while (fullAllocationNode != null) {
            availableBlocks[availableCount++] = fullAllocationNode.a();
            allocatedCount--;
            fullAllocationNode = fullAllocationNode.next();
        }
        // Wakes any threads waiting on this allocator's monitor now that blocks are free again.
        this.notifyAll();
    }

    @Override
    public synchronized void releaseBlock(a_2 allocation) {
        availableBlocks[availableCount++] = allocation;
        allocatedCount--;
        this.notifyAll();
    }

    @Override
    public synchronized void trim() {
        int targetAllocationCount =
                Math.max(0, L_2.j(targetBufferSize, allocationSize) - allocatedCount);
        if (targetAllocationCount >= availableCount) {
            return;
        }
        if (backingBuffer != null) {
            // Move blocks backed by the shared buffer to the front so they are the ones kept.
            int lowIndex = 0;
            int highIndex = availableCount - 1;
            while (lowIndex <= highIndex) {
                a_2 lowBlock = x0.a_2.e(availableBlocks[lowIndex]);
                if (lowBlock.a == backingBuffer) {
                    lowIndex++;
                } else {
                    a_2 highBlock = x0.a_2.e(availableBlocks[highIndex]);
                    if (highBlock.a != backingBuffer) {
                        highIndex--;
                    } else {
                        availableBlocks[lowIndex++] = highBlock;
                        availableBlocks[highIndex--] = lowBlock;
                    }
                }
            }
            // lowIndex now counts the shared-buffer blocks, which are kept: free blocks [other,
            // shared, other, shared] end as two shared ones in front, so with a zero target two
            // remain.
            targetAllocationCount = Math.max(targetAllocationCount, lowIndex);
            if (targetAllocationCount >= availableCount) {
                return;
            }
        }
        // Clearing the dropped slots removes the stack's references to those blocks so their
        // separate arrays can be garbage collected.
        Arrays.fill(availableBlocks, targetAllocationCount, availableCount, null);
        availableCount = targetAllocationCount;
    }

    public synchronized int getTotalBytesAllocated() {
        // Counts only blocks handed out, not free ones: 5 outstanding 64-byte blocks give 320.
        return allocatedCount * allocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return allocationSize;
    }

    public synchronized void reset() {
        // A target of 0 trims only if the previous target was larger, because setTargetBufferSize
        // trims on a reduction alone.
        if (recycleOnTrim) {
            setTargetBufferSize(0);
        }
    }
}
