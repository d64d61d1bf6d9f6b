package com.ralletor.ptoolset.core.applicator;

import com.ralletor.toolset.core.apply.AbstractApplicator;

public abstract class AbstractProjectorApplicator extends AbstractApplicator {
}
