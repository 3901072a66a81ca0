/*
 * Hands the JFace SourceViewerConfiguration defaults to the properties source viewer unchanged.
 * Each override prints "call" with its arguments and then "return" with the superclass result to
 * standard output. Apart from getDefaultPrefixes, each method calls the superclass getter twice,
 * once for the printout and once for the return. Arrays are printed by their default toString,
 * which shows type and identity rather than contents.
 */
package jp.norvotro.eclipse.propeditor.sourceeditor;

import org.eclipse.jface.text.IAutoIndentStrategy;
import org.eclipse.jface.text.IInformationControlCreator;
import org.eclipse.jface.text.ITextDoubleClickStrategy;
import org.eclipse.jface.text.ITextHover;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.formatter.IContentFormatter;
import org.eclipse.jface.text.information.IInformationPresenter;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.reconciler.IReconciler;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class PropertiesSourceViewerConfiguration extends SourceViewerConfiguration {

    /**
     * Calls the superclass once and keeps the array, so the printed elements are exactly the ones
     * returned. A null result skips the loop and is returned as null.
     */
    public String[] getDefaultPrefixes(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getDefaultPrefixes("+sourceViewer+", "+contentType);
        String[] prefixes = super.getDefaultPrefixes(sourceViewer, contentType);
        System.out.println("return "+prefixes);
        if(prefixes != null) {
            for (int i = 0; i < prefixes.length; i++) {
                System.out.println("return Strings "+i+"=["+prefixes[i]+"]");
            }
            return prefixes;
        } else {
            return prefixes;
        }
    }

    public IAutoIndentStrategy getAutoIndentStrategy(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getAutoIndentStrategy("+sourceViewer+", "+contentType+")");
        System.out.println("return "+super.getAutoIndentStrategy(sourceViewer, contentType));
        return super.getAutoIndentStrategy(sourceViewer, contentType);
    }

    /**
     * The viewer asks the per-type getters below, such as getDoubleClickStrategy,
     * getIndentPrefixes, getAutoIndentStrategy and getTextHover, for each content type returned
     * here. Those types are what appear in their printed calls.
     */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        System.out.println("call getConfiguredContentTypes("+sourceViewer+")");
        System.out.println("return "+super.getConfiguredContentTypes(sourceViewer));
        return super.getConfiguredContentTypes(sourceViewer);
    }

    /**
     * For each mask in the returned int array, the viewer may call the three-argument getTextHover
     * with that mask.
     */
    public int[] getConfiguredTextHoverStateMasks(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getConfiguredTextHoverStateMasks("+sourceViewer+", "+contentType+")");
        System.out.println("return "+super.getConfiguredTextHoverStateMasks(sourceViewer, contentType));
        return super.getConfiguredTextHoverStateMasks(sourceViewer, contentType);
    }

    /**
     * String concatenation turns a null result into the text "null", so the printout never fails
     * when the superclass supplies no assistant.
     */
    public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
        System.out.println("call getContentAssistant("+sourceViewer+")");
        System.out.println("return "+super.getContentAssistant(sourceViewer));
        return super.getContentAssistant(sourceViewer);
    }

    public IContentFormatter getContentFormatter(ISourceViewer sourceViewer) {
        System.out.println("call getContentFormatter("+sourceViewer+")");
        System.out.println("return "+super.getContentFormatter(sourceViewer));
        return super.getContentFormatter(sourceViewer);
    }

    /**
     * Called once per configured content type, so one pair of lines is printed for each type.
     */
    public ITextDoubleClickStrategy getDoubleClickStrategy(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getDoubleClickStrategy("+sourceViewer+", "+contentType+")");
        System.out.println("return "+super.getDoubleClickStrategy(sourceViewer, contentType));
        return super.getDoubleClickStrategy(sourceViewer, contentType);
    }

    /**
     * Unlike getDefaultPrefixes, no element loop runs here, so the log shows only the array
     * reference.
     */
    public String[] getIndentPrefixes(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getIndentPrefixes("+sourceViewer+", "+contentType+")");
        System.out.println("return "+super.getIndentPrefixes(sourceViewer, contentType));
        return super.getIndentPrefixes(sourceViewer, contentType);
    }

    public IInformationControlCreator getInformationControlCreator(ISourceViewer sourceViewer) {
        System.out.println("call getInformationControlCreator("+sourceViewer+")");
        System.out.println("return "+super.getInformationControlCreator(sourceViewer));
        return super.getInformationControlCreator(sourceViewer);
    }

    public IInformationPresenter getInformationPresenter(ISourceViewer sourceViewer) {
        System.out.println("call getInformationPresenter("+sourceViewer+")");
        System.out.println("return "+super.getInformationPresenter(sourceViewer));
        return super.getInformationPresenter(sourceViewer);
    }

    /**
     * If the superclass builds a new reconciler per call, the printed object is not the one handed
     * to the viewer.
     */
    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        System.out.println("call getPresentationReconciler("+sourceViewer+")");
        System.out.println("return "+super.getPresentationReconciler(sourceViewer));
        return super.getPresentationReconciler(sourceViewer);
    }

    public IReconciler getReconciler(ISourceViewer sourceViewer) {
        System.out.println("call getReconciler("+sourceViewer+")");
        System.out.println("return "+super.getReconciler(sourceViewer));
        return super.getReconciler(sourceViewer);
    }

    /**
     * The tab width is a primitive int, so the printed number is the same value that is returned.
     */
    public int getTabWidth(ISourceViewer sourceViewer) {
        System.out.println("call getTabWidth("+sourceViewer+")");
        System.out.println("return "+super.getTabWidth(sourceViewer));
        return super.getTabWidth(sourceViewer);
    }

    /**
     * This overload is logged with the stateMask as a third value. That tells its output apart
     * from the two-argument overload below.
     */
    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType, int stateMask) {
        System.out.println("call getTextHover("+sourceViewer+", "+contentType+", "+stateMask+")");
        System.out.println("return "+super.getTextHover(sourceViewer, contentType, stateMask));
        return super.getTextHover(sourceViewer, contentType, stateMask);
    }

    public ITextHover getTextHover(ISourceViewer sourceViewer, String contentType) {
        System.out.println("call getTextHover("+sourceViewer+", "+contentType+")");
        System.out.println("return "+super.getTextHover(sourceViewer, contentType));
        return super.getTextHover(sourceViewer, contentType);
    }

    /**
     * If the superclass creates a new undo manager per call, the one made for the printout is
     * dropped and only the second reaches the viewer.
     */
    public IUndoManager getUndoManager(ISourceViewer sourceViewer) {
        System.out.println("call getUndoManager("+sourceViewer+")");
        System.out.println("return "+super.getUndoManager(sourceViewer));
        return super.getUndoManager(sourceViewer);
    }

}
