// Stand-in for the template engine's TemplateParameter: the template fields the app reads and sets.
package com.bribetra.iengine.ansiiso;

public enum TemplateParameter {
	// Finger position code of the template's first finger view (ISO/IEC 19794-2 codes 0..10).
	PARAM_FINGER_POSITION
}
