/*
 * Builds the model objects from their descriptors or a receipt, and every create method follows
 * the same three steps: construct, let the application ObjectGraph inject the new object's fields,
 * then call postConstruct. A Folio is handed this factory at construction, while Article,
 * OtherFolioPart and Section are tied to a parent Folio.
 */
package tv.telnotec.tim.banca.virtual.model;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

import tv.telnotec.tim.banca.virtual.model.vo.ArticleDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.FolioDescriptor;
import tv.telnotec.tim.banca.virtual.model.vo.SectionDescriptor;
import tv.telnotec.tim.banca.virtual.purchasing.Receipt;

@Singleton
public class FolioFactory {

    /**
     * Set by the inject adapter after construction, and every create method dereferences it, so
     * none of them may be called before injection.
     */
    @Inject ObjectGraph applicationGraph;

    @Inject
    public FolioFactory() {}

    public Folio createFolio(FolioDescriptor folioDescriptor) {
        Folio result = new Folio(folioDescriptor, this);
        // Injection happens before postConstruct so that the setup hook runs on an object whose
        // injected fields are already set.
        applicationGraph.inject(result);
        result.postConstruct();
        return result;
    }

    public Article createArticle(ArticleDescriptor articleDescriptor, Folio parent) {
        Article result = new Article(articleDescriptor, parent);
        applicationGraph.inject(result);
        result.postConstruct();
        return result;
    }

    public OtherFolioPart createOtherFolioPart(ArticleDescriptor articleDescriptor, Folio parent) {
        OtherFolioPart result = new OtherFolioPart(articleDescriptor, parent);
        applicationGraph.inject(result);
        result.postConstruct();
        return result;
    }

    public Section createSection(SectionDescriptor sectionDescriptor, Folio parent) {
        Section result = new Section(sectionDescriptor, parent);
        applicationGraph.inject(result);
        result.postConstruct();
        return result;
    }

    public Subscription createSubscription(Receipt receipt) {
        Subscription result = new Subscription(receipt);
        applicationGraph.inject(result);
        result.postConstruct();
        return result;
    }
}
