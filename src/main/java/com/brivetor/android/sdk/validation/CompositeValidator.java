/*
 * Holds a mutable list of child validators for composite rules; subclasses read it in order, and
 * more children can be appended later through addValidator.
 */
package com.brivetor.android.sdk.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base class for validators with a list of inner validators.
 */
public abstract class CompositeValidator extends Validator {
	
	protected final List<Validator> validators;
	
	public CompositeValidator(final String errorMessage) {
		super(errorMessage);
		this.validators = new ArrayList<Validator>();
	}
	
	public CompositeValidator(final String errorMessage, final Validator... validators) {
		super(errorMessage);
		if (validators == null) {
			throw new NullPointerException("validators is null");
		}
		// The varargs array is copied into an ArrayList so addValidator can grow it; a null array
		// is rejected just above.
		this.validators = new ArrayList<Validator>(Arrays.asList(validators));
	}
	
	public void addValidator(Validator v) {
		this.validators.add(v);
	}
	
}
