/*
 * Checked exception that carries an integer code with its message. It compares by value on both
 * fields, so two instances built from the same code and text are equal and hash alike.
 */
package com.account.verify;

import java.util.Objects;

public final class CodedException extends Exception {

     private final int code;
     
     private final String message;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
        this.message = msg;
    }

     public final String getErrorMessage() {
          return message;
     }
     
     public final int getCode() {
          return code;
     }
     
     @Override
     public boolean equals(Object other) {
          if (this == other) {
               return true;
          } else if (!(other instanceof CodedException)) {
               return false;
          } else {
               CodedException that = (CodedException) other;
               if (code != that.code) {
                    return false;
               } else if (!Objects.equals(message, that.message)) {
                    return false;
               }
          }
            
            return true;
     }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal instances share a hash; for
        // code 5 and message "x" the result is "x".hashCode() + 155.
        return message.hashCode() + Integer.hashCode(code) * 31;
    }

    @Override
    public String toString() {
        return "code:" + code + ",msg:" + message;
    }
}
