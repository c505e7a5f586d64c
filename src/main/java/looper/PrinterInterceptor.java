/*
 * A Printer wrapper that first forwards each line to the printer it replaced, then, when the
 * dispatch agrees, passes looper start and end lines on to that dispatch.
 */
package looper;

import android.util.Printer;

public final class PrinterInterceptor implements Printer {
    public static final PrinterInterceptor.PrinterInterceptorCompanion DEFAULT = new PrinterInterceptorCompanion();
    private boolean validPrinter;
    private boolean validated;
    final Printer delegate;
    private final PrinterInterceptor.PrinterDispatch dispatch;

    public PrinterInterceptor(Printer delegate, PrinterInterceptor.PrinterDispatch dispatch) {
        this.delegate = delegate;
        this.dispatch = dispatch;
    }

    @Override
    public final void println(String x) {
        // Forwarding is skipped for a null delegate, for itself, or for another interceptor, so
        // chained interceptors never call back into println.
        boolean forward = delegate != null && delegate != this && !(delegate instanceof PrinterInterceptor);
        if (forward) {
            delegate.println(x);
        }

        if (this.dispatch.shouldDispatch(this)) {
            // The first message decides whether this printer sees looper dispatch lines
            if (!this.validated) {
                // Checked once per instance: if the first dispatched line starts with neither
                // marker, no later line from this printer is dispatched.
                this.validPrinter = x.startsWith(">>") || x.startsWith("<<");
                this.validated = true;
                if (!this.validPrinter && Logger.verbose) {
                    Logger.instance.d("RMonitor_looper_Printer [println] Printer is inValid! x: " + x);
                }
            }

            if (this.validPrinter) {
                // Lines starting with ">>" are reported as starts, those with "<<" as ends.
                this.dispatch.dispatchMessage(x.startsWith(">>"), x);
            }
        }
    }

    public static final class PrinterInterceptorCompanion {

        private PrinterInterceptorCompanion() {
        }
    }

    public interface PrinterDispatch {
        boolean shouldDispatch(Printer printer);

        void dispatchMessage(boolean isStart, String message);
    }
}
