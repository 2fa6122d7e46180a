package org.sydevel.test;

public class HiVEState
	{public HiVEState()
	{throw new Error("Unresolved compilation problems: \n"
			+ "\tSyntax error on tokens, delete these tokens\n"
			+ "\tSyntax error, insert \"enum Identifier\" to complete EnumHeaderName\n"
			+ "\tSyntax error, insert \"EnumBody\" to complete EnumDeclaration\n"
			+ "\tSyntax error, insert \"}\" to complete ClassBody\n");
	}
	}
