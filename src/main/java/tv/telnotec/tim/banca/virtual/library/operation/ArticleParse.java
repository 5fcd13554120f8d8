/*
 * Operation that loads one article's content: it opens Folio.xml in the article's root directory
 * and parses it into an ArticleDescriptor, passing the binding-direction flag. It then applies the
 * result to the Article together with the operation's _key. A missing file or a parse failure each
 * sends a logging event with its own error type and writes an error log entry. The exception is
 * then rethrown so the operation ends in failure. Any other exception passes through without an
 * event.
 */
package tv.telnotec.tim.banca.virtual.library.operation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

import tv.telnotec.tim.banca.virtual.debug.log.DpsLog;
import tv.telnotec.tim.banca.virtual.debug.log.DpsLogCategory;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioReaderException;
import tv.telnotec.tim.banca.virtual.foliomodel.parser.FolioXmlReader;
import tv.telnotec.tim.banca.virtual.logging.LoggingService;
import tv.telnotec.tim.banca.virtual.model.Article;
import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.persistence.PersistenceManager;
import tv.telnotec.tim.banca.virtual.utils.FileUtils;
import tv.telnotec.tim.banca.virtual.utils.factories.StreamFactory;

public class ArticleParse extends Operation<Void> {

    @Inject
    FileUtils _fileUtils;
    @Inject
    FolioXmlReader _folioXmlReader;
    @Inject
    LoggingService _loggingService;
    @Inject
    PersistenceManager _persistenceManager;
    @Inject
    StreamFactory _streamFactory;

    /**
     * Passed unchanged to the XML reader on every parse.
     */
    boolean _isRightBinding = false;
    private Article _article;

    public ArticleParse(final Article article, final boolean isRightBinding) {
        super(true);

        _article = article;
        _isRightBinding = isRightBinding;
        setOwner(article);
    }

    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException, Throwable {
        try {
            File articleRoot = _article.getRoot();
            // The path is the root's absolute path, a separator, and then the fixed name; for
            // example, root /data/a1 gives /data/a1/Folio.xml.
            File folioXmlFile = _fileUtils.createFile(articleRoot.getAbsolutePath() + File.separatorChar + "Folio.xml");
            InputStream fileInputStream = _streamFactory.createFileInputStream(folioXmlFile);
            ArticleDescriptor articleDescriptor = _folioXmlReader.readArticleFolioXml(fileInputStream, articleRoot, _isRightBinding);
            // The article is updated only after parsing succeeds, so a failed parse leaves it
            // unchanged.
            _article.updateWith(_key, articleDescriptor);
        } catch (FileNotFoundException fileNotFoundException) {
// Send an event with the Logging utility
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            // Rethrowing after logging keeps the failure visible to whoever runs the operation,
            // instead of it being silently absorbed.
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, fileNotFoundException, "Article manifest was not found %s", (Object) null);
            throw fileNotFoundException;
        } catch (FolioReaderException folioReaderException) {
// Send an event with the Logging utility
            _loggingService.createLogBuilder()
                    .setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, folioReaderException, "Exception thrown while reading folio.");
            throw folioReaderException;
        }

    }

}
