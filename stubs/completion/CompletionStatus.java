// Stand-in for the ads SDK's initialization status.
package completion;

public final class CompletionStatus {
    public final boolean ready;

    public CompletionStatus(boolean ready) {
        this.ready = ready;
    }
}
