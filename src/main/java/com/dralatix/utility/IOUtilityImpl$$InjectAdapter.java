package com.dralatix.utility;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Binding for Dagger's graph; it is not a singleton, so each get() builds a new IOUtilityImpl with
 * no member injection.
 */
public final class IOUtilityImpl$$InjectAdapter extends Binding<IOUtilityImpl> implements Provider<IOUtilityImpl> {


  public IOUtilityImpl$$InjectAdapter() {
    super("com.dralatix.utility.IOUtilityImpl", "members/com.dralatix.utility.IOUtilityImpl", false, IOUtilityImpl.class);
  }

  @Override
  public IOUtilityImpl get() {
    IOUtilityImpl result = new IOUtilityImpl();
    return result;
  }

}
