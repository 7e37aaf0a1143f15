package com.amazonaws.ivs.player;

import java.util.List;

/**
 * GL calls failed with the given errors.
 */
class GLException extends RuntimeException {
    final List<GLError> errors;

    GLException(List<GLError> errors) {
        super(errors.toString());
        this.errors = errors;
    }
}
