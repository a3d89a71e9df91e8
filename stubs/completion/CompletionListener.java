// Stand-in for the ads SDK's initialization listener.
package completion;

public interface CompletionListener {
    void onEvent(CompletionStatus status);
}
