/*
 * Parses the manifests of a folio's articles one at a time, in an order centred on the article the
 * reader is focused on. doWork builds a priority queue from the folio's articles, then polls it in
 * a loop, parsing each installed article synchronously through an ArticleParse and reporting it as
 * progress. Articles that are not yet installed are parked in _needToBeInstalled with a change
 * handler attached. The install and download-done handlers push those articles back onto the queue
 * and notify _lock, which is where the loop waits when the queue is empty. A scroll-position
 * handler records the new focus index and flags a reorder for the loop's next pass, while cancel
 * and suspend notify the same lock so that a waiting loop rechecks its state.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.PriorityBlockingQueue;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.Folio;
import tv.telnotec.tim.banca.virtual.model.PropertyChange;
import tv.telnotec.tim.banca.virtual.model.ScrollPosition;
import tv.telnotec.tim.banca.virtual.signal.ChangeSignalMessage;
import tv.telnotec.tim.banca.virtual.signal.Signal;
import tv.telnotec.tim.banca.virtual.signal.collection.SignalingList;

public class FolioParse extends Operation<FolioParse.Progress>
{
   @Inject OperationFactory _operationFactory;

   /**
    * Guards the replacement of _articleQueue, the _needToReprioritize flag and the pending-set
    * cleanup, and is the monitor the loop waits on when the queue is empty; each handler adds to
    * the queue and notifies while holding it.
    */
   private final Object _lock = new Object();
   /**
    * Set by the scroll handler and cleared by doWork just before it decides whether to rebuild the
    * queue; read and written only under _lock.
    */
   private boolean _needToReprioritize = false;
   /**
    * Null until doWork builds it; reprioritizing replaces the whole instance, so the handlers add
    * to whichever queue is current when they take _lock.
    */
   PriorityBlockingQueue<Article> _articleQueue = null;
   /**
    * Holds articles whose change handler is attached while they wait to be installed; the loop
    * keeps running while this set is non-empty, even with an empty queue, and the finally block
    * detaches from whatever is left.
    */
   private Set<Article> _needToBeInstalled = Collections.synchronizedSet(new HashSet<Article>());
   private final Folio _folio;

   /**
    * Volatile because the scroll handler writes it from the signalling side while doWork reads it
    * for reordering and logging.
    */
   private volatile int _currentArticleIndex;

   /**
    * Only a real change of focus index marks the queue for reordering, so repeated signals
    * carrying the same index cost nothing.
    */
   private final Signal.Handler<ChangeSignalMessage<ScrollPosition>> _folioChangeHandler = new Signal.Handler<ChangeSignalMessage<ScrollPosition>>()
   {
      @Override
      public void onDispatch(ChangeSignalMessage<ScrollPosition> message)
      {
         int newIndex = message.getNewValue().getFocusIndex();
         synchronized(_lock)
         {
            if(_currentArticleIndex != newIndex)
            {
               _currentArticleIndex = newIndex;
               _needToReprioritize = true;
            }
         }
      }
   };

   /**
    * Reacts only to an "isInstalled" change that leaves the article installed; any other property
    * change is ignored.
    */
   private final Signal.Handler<List<PropertyChange<Article>>> _changeHandler = new Signal.Handler<List<PropertyChange<Article>>>()
   {
      @Override
      public void onDispatch(List<PropertyChange<Article>> list)
      {
         for(PropertyChange<Article> item : list)
         {
            if(item.getPropertyName().equals("isInstalled"))
            {
               Article article = item.getChangedObject();
               if(article.isInstalled())
               {
                  // if the article has a downloader go add the listener
                  if (article.getCurrentStateChangingOperation() != null)
                  {
                     // The running operation is cast to PartDownload, and the article is queued
                     // only when that download's removed signal fires through
                     // _partDownloadDoneHandler; until then it stays in _needToBeInstalled.
                     PartDownload download = (PartDownload)article.getCurrentStateChangingOperation();
                     download.getRemovedSignal().addOnce(_partDownloadDoneHandler);
                  }
                  else
                  {
                     // otherwise add it to the list
                     synchronized(_lock)
                     {
                        // Adding, detaching and notifying inside one _lock block means the waiting
                        // loop finds the article as soon as it wakes, and the pending set no
                        // longer counts it.
                        _articleQueue.add(article);
                        removeSignalHandler(article);
                        _lock.notify();
                     }
                  }
               }
            }
         }
      }
   };

   // This is handle for when the downloader is done
   private Signal.Handler<Operation<PartDownload.Progress>> _partDownloadDoneHandler =
         new Signal.Handler<Operation<PartDownload.Progress>>()
   {
      @Override
      public void onDispatch(Operation<PartDownload.Progress> operation)
      {
         // The finished operation's owner is cast to Article; if the article is still not
         // installed, nothing is queued and it stays pending with its change handler attached.
         Article theArticle = (Article)operation.getOwner();
         if(theArticle.isInstalled())
         {
            // add it to the list
            synchronized(_lock)
            {
               _articleQueue.add(theArticle);
               removeSignalHandler(theArticle);
               _lock.notify();
            }
         }
      }
   };


   /**
    * The operation cannot be paused but can be cancelled, and its progress is determinate;
    * currentArticleIndex is only the starting focus and is clamped later by
    * buildPrioritizedArticleList.
    */
   public FolioParse(Folio folio, int currentArticleIndex)
   {
      super(false);

      _isPausable = false;
      _isCancelable = true;
      _isDeterminate = true;
      _folio = folio;

      _currentArticleIndex = currentArticleIndex;
      setOwner(_folio);
   }

   public String getFolioId()
   {
      return _folio.getId();
   }

   @Override
   public void doWork() throws Throwable
   {
      // Read once and reused for both the initial ordering and every later reordering.
      boolean isRightBinding = _folio.isRightBinding();

      // Build an initial queue to populate an articleQueue
      synchronized(_lock)
      {
         _articleQueue =
               buildPrioritizedArticleList(_folio.getArticles(), _currentArticleIndex, isRightBinding);
      }

      // buildPrioritizedArticleList returns null only for a folio with no articles; returning here
      // skips both the signal subscription and the finally cleanup.
      if(_articleQueue==null)
      {
         DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "Folio parse with no articles is meaningless. Aborting.");
         return;
      }


      try
      {
         // Subscribed only after the queue exists; the finally block removes it whether the loop
         // ends normally, throws, or is cancelled.
         _folio.getScrollPositionChangedSignal().add(_folioChangeHandler);

         DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: Starting parse of %d articles, current article index = %d",
                  _articleQueue.size(), _currentArticleIndex);

         // Becomes true after the first wait on an empty queue, and from then on every reordering
         // request is discarded.
         boolean defaultReprioritize = false;

         // While there are articles in the queue or in articles that need to be installed
         while((!_articleQueue.isEmpty()) ||
               (!_needToBeInstalled.isEmpty()))
         {

            // Check for cancellation or suspension...
            checkForInterruption(true);

            synchronized(_lock)
            {
               // reprioritize the article list if needed
               if(_needToReprioritize)
               {
                  _needToReprioritize = false;
                  // When reordering is discarded or pointless, continue restarts the loop so the
                  // interruption check runs again before anything is polled. For example, if the
                  // focus moves to 7 while only one article is queued, the flag is cleared and the
                  // queue is left as it is.
                  if((defaultReprioritize)||(_articleQueue.size()<=1))
                  {
                     // Otherwise, throw it out, wait for next signal
                     continue;
                  }
                  DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: Reprioritizing parse of %d articles, current article index = %d",
                        _articleQueue.size(), _currentArticleIndex);
                  // The queue is replaced by a new instance ordered around the current index; for
                  // example, if the focus moves from 2 to 10, article 10 is polled next.
                  _articleQueue = reprioritizeArticleList(_articleQueue, _currentArticleIndex, isRightBinding);
               }
            }

            //get the first item
            final Article article = _articleQueue.poll();
            // poll returns null only when the queue is empty, and inside this loop that means some
            // articles are still pending installation.
            if (article == null)
            {
               // if its null -- we still have unfinished articles in the needToBeInstalled list
               // or else we wouldn't be here
               synchronized(_lock)
               {
                  // wait on the lock till something drops
                  // we first verify the article queue isn't empty just in case something was
                  // added while we were getting the synch lock on _lock
                  while(_articleQueue.size()==0 && getState().equals(OperationState.ACTIVE))
                  {
                     // this could have come out of a wait because of the state
                     // going to not active!  Don't assume there is an article...
                     // if it's null just fall through
                     _lock.wait();
                  }
               }
               // from now on, reprioritize requests are dropped
               defaultReprioritize = true;
               // After waking, the loop re-evaluates its own condition, so a cancelled or
               // suspended state is handled by checkForInterruption on the next pass rather than
               // here.
               continue;
            }

            // Articles whose manifest is already loaded are dropped without being parsed or
            // reported as progress.
            if(!article.isArticleManifestLoaded())
            {
               // Handles the article install starting/finishing while
               // we are waiting.
               if(article.isInstalled() && article.isNewStateChangingOperationAllowed())
               {
                  // Both checks must pass, so an installed article that is busy with another
                  // state-changing operation is parked rather than parsed.
                  parseArticle(article);
               }
               else
               {
                  /* Listen for the article to be installed, then check again in case
                     the install finished before the listener was added.
                  */
                  addSignalHandler(article);

                  // This second check closes the window in which the install finished between the
                  // first check and attaching the handler, a case in which no install signal would
                  // arrive.
                  if(article.isInstalled() && article.isNewStateChangingOperationAllowed())
                  {
                     removeSignalHandler(article);
                     parseArticle(article);
                  }
               }
            }
         }
      }
      catch(Throwable throwable)
      {
         // Cancellation and suspension are only logged here; every throwable, including one from
         // parseArticle, is rethrown.
         if(throwable instanceof CancellationException)
         {
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation cancelled.");
         }
         else if(throwable instanceof SuspensionException)
         {
            DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "FolioParse operation suspended.");
         }

         throw throwable;
      }
      finally
      {
         _folio.getScrollPositionChangedSignal().remove(_folioChangeHandler);
         // Unlisten to the articles that were never downloaded
         synchronized(_lock)
         {
            // Detaches _changeHandler from each article still pending and empties the set, so a
            // later doWork starts with no pending articles.
            for(Article pendingArticle : _needToBeInstalled)
            {
               pendingArticle.getChangedSignal().remove(_changeHandler);
            }

            _needToBeInstalled.clear();
         }
      }
      // Reached only when the loop ends without throwing.
      DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: All done.");
   }

   @Override
   public boolean cancel()
   {
      boolean success = false;

      // The notify wakes the doWork loop if it is waiting on an empty queue, so it rechecks
      // getState and leaves the wait; success stays false when the base class refuses the cancel.
      if(super.cancel())
      {
         synchronized(_lock)
         {
            _lock.notify();
            success = true;
         }
      }

      return( success );
   }

   @Override
   public boolean suspend()
   {
      boolean success = false;

      // As with cancel, notifying _lock lets a loop that is waiting on an empty queue see the
      // state change and leave its wait.
      if(super.suspend())
      {
         synchronized(_lock)
         {
            _lock.notify();
            success = true;
         }
      }

      return( success );
   }

   /**
    * Runs the ArticleParse synchronously on the calling thread, so articles are parsed strictly
    * one after another in queue order.
    */
   private void parseArticle(Article article) throws Throwable
   {
      DpsLog.d(DpsLogCategory.FOLIO_PROCESSING, "LazyFolios: About to parse %d (%s)",
                article.getIndex(),
                article.getId());

      ArticleParse parse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
      parse.run();

      Throwable throwable = parse.getThrowable();

      // A failed parse is rethrown, which ends doWork and abandons the remaining queue.
      if(throwable!=null)
      {
         throw throwable;
      }

      // Now that we have parsed orientation data, make sure that the article's support
      // matches the folio's -- if not, this is an invalid folio!
      if( _folio.getSupportedOrientations() != article.getOrientations() )
      {
         throw new IllegalStateException(
               "Folio contains articles that do not support all of the folio's orientations!");
      }

      // Progress is reported once for each parsed article and carries that article.
      updateProgress(new Progress(article));
   }

   private void addSignalHandler(Article theArticle)
   {
      // The article joins the pending set before its handler is attached, so the loop condition
      // already counts it when a signal arrives.
      _needToBeInstalled.add(theArticle);
      theArticle.getChangedSignal().add(_changeHandler);
   }

   private void removeSignalHandler(Article theArticle)
   {
      _needToBeInstalled.remove(theArticle);
      theArticle.getChangedSignal().remove(_changeHandler);
   }

   /**
    * The start index is clamped into range: with 10 articles, 15 becomes 9 and -2 becomes 0. An
    * empty list returns null. Otherwise every article goes into a queue sized to the article count
    * and ordered by WindowThenRemainderOrder.
    */
   static PriorityBlockingQueue<Article> buildPrioritizedArticleList(SignalingList<Article> list,
                                                                     int indexToStart,
                                                                     boolean rightBinding)
   {
      PriorityBlockingQueue<Article> newArticleQueue = null;

      int size = list.size();
      if(size>=1)
      {
         int initialArticleIndex = Math.max(0, Math.min(indexToStart, size-1));
         WindowThenRemainderOrder windowThenRemainderOrder =
               new WindowThenRemainderOrder(initialArticleIndex, rightBinding);
         newArticleQueue = new PriorityBlockingQueue<Article>(size, windowThenRemainderOrder);

         for (int i = 0; i < size; i++)
         {
            newArticleQueue.add(list.get(i));
         }
      }

      return(newArticleQueue);
   }

   /**
    * Unlike the initial build, focusIndex is used as given, without clamping. drainTo moves every
    * queued article into the new queue and leaves the old one empty; articles that were already
    * polled or are pending installation are not in it.
    */
   static PriorityBlockingQueue<Article> reprioritizeArticleList(
         PriorityBlockingQueue<Article> articlePQueue,
         int focusIndex,
         boolean rightBinding)
   {
      int queueSize = articlePQueue.size();

      WindowThenRemainderOrder windowThenRemainderOrder =
         new WindowThenRemainderOrder(focusIndex, rightBinding);

      PriorityBlockingQueue<Article> returnArticleQueue =
         new PriorityBlockingQueue<Article>(queueSize, windowThenRemainderOrder);

      articlePQueue.drainTo(returnArticleQueue);
      return(returnArticleQueue);
   }

   /**
    * Ranks the initial article first; when it is above 0, the articles within 3 of it come next,
    * then all later articles, then all earlier ones, closer first on each side. With an initial
    * index of 5 and 12 articles, left binding yields 5,6,7,8,4,3,2,9,10,11,1,0 and right binding
    * yields 5,4,3,2,6,7,8,9,10,11,1,0. With an initial index of 0 the order is simply ascending.
    */
   private static final class WindowThenRemainderOrder implements Comparator<Article>
   {
      final int _initialArticleIndex;
      final boolean _isRightToLeft;

      WindowThenRemainderOrder(int initialArticleIndex, boolean rightToLeft)
      {
         _initialArticleIndex = initialArticleIndex;
         _isRightToLeft = rightToLeft;
      }

      @Override
      public int compare(Article article0, Article article1)
      {
         int result = 0;

         int article0Index = article0.getIndex();
         int article1Index = article1.getIndex();
         int initialArticleIndex = _initialArticleIndex;

         // The initial article compares lower than any other, so it is polled first.
         if(article0Index==initialArticleIndex)
         {
            result = -1;
         }
         else if(article1Index==initialArticleIndex)
         {
            result = 1;
         }
         else
         {

            boolean article0BeforeInitial = article0Index < initialArticleIndex;
            boolean article1BeforeInitial = article1Index < initialArticleIndex;
            int distFromArticle0ToInitialIndex = Math.abs(article0Index - initialArticleIndex);
            int distFromArticle1ToInitialIndex = Math.abs(article1Index - initialArticleIndex);

            boolean article0AfterInitial = article0Index > initialArticleIndex;
            boolean article1AfterInitial = article1Index > initialArticleIndex;

            // So index is zero based, let's see if this isn't the first page but it is in the window
            if(initialArticleIndex > 0)
            {
               // The window is a distance of at most 3, and an article inside it always ranks
               // ahead of one outside it; for example, with an initial index of 5, article 2 comes
               // before article 9.
               boolean isArticle0NearInitial = distFromArticle0ToInitialIndex <= 3;
               boolean isArticle1NearInitial = distFromArticle1ToInitialIndex <= 3;
               if(isArticle0NearInitial)
               {
                  if(isArticle1NearInitial)
                  {
                     if (article0BeforeInitial != article1BeforeInitial)
                     {
                        // Within the window, right binding puts the earlier side first and left
                        // binding the later side; for example, with an initial index of 5,
                        // comparing 4 with 7 puts 4 first for right binding and 7 first otherwise.
                        if (_isRightToLeft)
                        {
                           result = article0BeforeInitial ? -1 : 1;
                        }
                        else
                        {
                           result = article0BeforeInitial ? 1 : -1;
                        }
                     }
                     else if (distFromArticle0ToInitialIndex < distFromArticle1ToInitialIndex)
                     {
                        result = -1;
                     }
                     else
                     {
                        result = 1;
                     }
                  }
                  else
                  {
                     result = -1;
                  }
               }
               else if(isArticle1NearInitial)
               {
                  result = 1;
               }
            }

            // Reached when the initial index is 0 or neither article is inside the window; here
            // later articles precede earlier ones whatever the binding, so with an initial index
            // of 5, article 11 comes before article 1.
            if(result==0)
            {
               //final condition -- one is after and one is before
               if(article0AfterInitial && article1BeforeInitial)
               {
                  result = -1;
               }
               else if(!article0AfterInitial && article1AfterInitial)
               {
                  result = 1;
               }
               else
               {
                  //final condition -- both are on the same side
                  if(_isRightToLeft)
                  {
                     if (distFromArticle0ToInitialIndex < distFromArticle1ToInitialIndex)
                     {
                        result = -1;
                     }
                     else
                     {
                        result = 1;
                     }
                  }
                  else
                  {
                     // Like the right-binding branch, this puts the closer article first; equal
                     // distances on the same side only occur for equal indices, and both branches
                     // return 1 for them.
                     result = (distFromArticle0ToInitialIndex >= distFromArticle1ToInitialIndex) ? 1 : -1;
                  }
               }
            }
         }

         return result;
      }
   }

   /**
    * The progress value passed to updateProgress by parseArticle; it holds the article that was
    * just parsed.
    */
   public static final class Progress
   {
      private Article _article;

      Progress(Article article)
      {
         _article = article;
      }
   }

}
// File Name: FolioParse.java
