/*
 * Provides the stateless singleton initializer for GSLoginFragment's lazy TapTap helper; each
 * invoke builds a new TapTapLoginManager.
 */
package com.account.verify;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TapTapHelperFactory extends Lambda<TapTapLoginManager> implements Function0<TapTapLoginManager> {
   public static final TapTapHelperFactory INSTANCE = new TapTapHelperFactory();

   TapTapHelperFactory() {
      // Zero is the arity: invoke takes no arguments.
      super(0);
   }

   @Override
   public final TapTapLoginManager invoke() {
      return new TapTapLoginManager();
   }
}
