/*
 * Exposes the statements of a hierarchical view grouped by kind: highlight and zoom as Path
 * collections, the seven other kinds as Expression collections.
 */
package org.sydevel.hive;

import java.util.Collection;

/**
 * The HiVE statements that describe a hierarchical view.
 */
public interface Hive
{
	Collection<Expression> getsColor();

	Collection<Expression> getsColorMap();

	Collection<Expression> getsHier();

	Collection<Path> getsHighlight();

	Collection<Expression> getsLayout();

	Collection<Expression> getsOrder();

	Collection<Expression> getsShape();

	Collection<Expression> getsSize();

	Collection<Path> getsZoom();
}
