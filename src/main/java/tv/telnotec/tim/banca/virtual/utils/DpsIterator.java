/*
 * Returns list items starting with a span of indices, then spreading outward on both sides in
 * alternation. next() walks the span upward, then takes each further index from getNextIndex. That
 * method moves a backward or forward counter by the parity of the step count. It either wraps
 * modulo the size or hands an exhausted side's step to the other side. Iteration ends once span
 * length plus steps taken reaches the list size.
 */
package tv.telnotec.tim.banca.virtual.utils;

import java.util.Iterator;
import java.util.List;

public class DpsIterator<T> implements Iterator<T>
{
    public enum TraversalType
    {
        OUTWARD_HIGH_INDEX_FIRST,
        OUTWARD_LOW_INDEX_FIRST
    };

    private final boolean _wrapsAround;
    private final TraversalType _traversalType;
    private int _currentIndex = 0;
    private final List<T> _list;
    private final int _firstInitialIndex;
    private final int _lastInitialIndex;
    /**
     * Lowest and highest indices reached so far; each outward step moves one of them one further
     * out, starting from the span's two ends.
     */
    private int _backwardCounter = 0;
    private int _forwardCounter = 0;
    /**
     * Count of outward steps taken; its parity picks the side, and added to the span length it
     * equals the number of items returned so far.
     */
    private int _numIterations = 0;

    private DpsIterator(List<T> list, final int firstIndex, final int lastIndex, final TraversalType traversalType, boolean wrapsAround)
    {
        // An empty list skips the index checks; hasNext is then false for any start index, since
        // no int is both at least 0 and below 0.
        if(list == null)
        {
            throw new IllegalArgumentException("List must not be null");
        }
        else if(list.isEmpty() == false)
        {
            if(firstIndex < 0 || firstIndex >= list.size())
            {
                throw new IllegalArgumentException("First index " + firstIndex +
                                                   " is not contained within the list size " + list.size());
            }
            else if(lastIndex < 0 || lastIndex >= list.size())
            {
                throw new IllegalArgumentException("Last index " + lastIndex +
                                                   " is not contained within the list size " + list.size());
            }
            else if(lastIndex < firstIndex)
            {
                throw new IllegalArgumentException("Last index " + lastIndex +
                                                   " must be greater than or equal to first index " + firstIndex);
            }
        }

        _firstInitialIndex = firstIndex;
        _lastInitialIndex = lastIndex;
        _list = list;
        _currentIndex = _backwardCounter = _firstInitialIndex;
        _forwardCounter = _lastInitialIndex;
        _traversalType = traversalType;
        _wrapsAround = wrapsAround;
    }

    public DpsIterator(List<T> list, final int startIndex, final TraversalType traversalType, boolean wrapsAround)
    {
        this(list, startIndex, startIndex, traversalType, wrapsAround);
    }

    @Override
    public boolean hasNext()
    {
        // next() sets currentIndex to -1 once every item is returned, so callers must check this
        // before each next().
        return(_currentIndex >= 0 && _currentIndex < _list.size());
    }

    @Override
    public T next()
    {
        T item = _list.get(_currentIndex);

        // Inside the span, apart from its last index, the iterator just steps upward; at the last
        // index and at any outward index the next one comes from the outward pattern.
        if(_currentIndex < _firstInitialIndex || _currentIndex >= _lastInitialIndex)
        {
            switch(_traversalType)
            {
                case OUTWARD_LOW_INDEX_FIRST:
                case OUTWARD_HIGH_INDEX_FIRST:
                    // The iteration count guards against endless looping when wrapping around; it
                    // stops once every item of the list has been returned.
                    _currentIndex = _numIterations + _lastInitialIndex - _firstInitialIndex + 1 >= _list.size() ? -1 : getNextIndex();
                    break;

                default:
                    throw new UnsupportedOperationException("Unsupported traversal type: " + _traversalType);
            }
        }
        else
        {
            ++_currentIndex;
        }

        return item;
    }

    private int getNextIndex()
    {
        int nextIndex;

        switch(_traversalType)
        {
            case OUTWARD_LOW_INDEX_FIRST:
                // Even steps go below the span and odd steps above; for span 2..2 in a list of 5
                // the order is 2, 1, 3, 0, 4.
                nextIndex = (_numIterations++ % 2 == 0) ? --_backwardCounter : ++_forwardCounter;
                break;

            case OUTWARD_HIGH_INDEX_FIRST:
                nextIndex = (_numIterations++ % 2 == 0) ? ++_forwardCounter : --_backwardCounter;
                break;

            default:
                throw new UnsupportedOperationException("Unsupported traversal type: " + _traversalType);
        }

        if(nextIndex < 0)
        {
            // Below index 0, wrapping adds the size (size 4: -1 becomes 3); without wrapping the
            // step goes to the forward side instead, so start 0 yields 0, 1, 2, 3.
            nextIndex = _wrapsAround ? nextIndex + _list.size() : ++_forwardCounter;
        }
        else if(nextIndex >= _list.size())
        {
            // Past the end, wrapping takes the remainder (size 4: 4 becomes 0); without wrapping
            // the backward side takes the step.
            nextIndex = _wrapsAround ? nextIndex % _list.size() : --_backwardCounter;
        }

        return nextIndex;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("Remove is not implemented.");
    }

    public int getIndexOfNextItem()
    {
        return hasNext() ? _currentIndex : -1;
    }
}
