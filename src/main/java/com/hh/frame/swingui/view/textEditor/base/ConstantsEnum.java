/*
 * Maps each syntax style to its menu label and to its file extensions. TextAreaUtil scans values()
 * in declaration order for every lookup, so if two constants ever list the same extension, the
 * earlier one wins. SYNTAX_STYLE_NONE comes first but lists no extensions, so it is never chosen
 * by extension; it is the fallback when nothing matches.
 */
package com.hh.frame.swingui.view.textEditor.base;

import java.util.Arrays;
import java.util.List;

import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * 语法样式，常量名与 RSyntaxTextArea 的 SyntaxConstants 相同。contenType 是传给 setSyntaxEditingStyle 的样式，
 * label 是菜单上显示的名称，exts 是按文件名选样式时匹配的扩展名（小写；没有扩展名的文件按整个文件名匹配）。
 */
public enum ConstantsEnum {
	/**
	 * Has no extensions, so it is reached only as the lookup fallback or through the menu.
	 */
	SYNTAX_STYLE_NONE(SyntaxConstants.SYNTAX_STYLE_NONE, "Text"),
	SYNTAX_STYLE_ACTIONSCRIPT(SyntaxConstants.SYNTAX_STYLE_ACTIONSCRIPT, "ActionScript", "as"),
	/**
	 * A one-letter extension such as "s" matches "boot.s". Entries must be lowercase because the
	 * lookup lowercases the file name first.
	 */
	SYNTAX_STYLE_ASSEMBLER_X86(SyntaxConstants.SYNTAX_STYLE_ASSEMBLER_X86, "Assembler x86", "asm", "s"),
	SYNTAX_STYLE_ASSEMBLER_6502(SyntaxConstants.SYNTAX_STYLE_ASSEMBLER_6502, "Assembler 6502", "a65"),
	SYNTAX_STYLE_BBCODE(SyntaxConstants.SYNTAX_STYLE_BBCODE, "BBCode", "bbcode"),
	SYNTAX_STYLE_C(SyntaxConstants.SYNTAX_STYLE_C, "C", "c", "h"),
	SYNTAX_STYLE_CLOJURE(SyntaxConstants.SYNTAX_STYLE_CLOJURE, "Clojure", "clj", "cljs", "cljc"),
	SYNTAX_STYLE_CPLUSPLUS(SyntaxConstants.SYNTAX_STYLE_CPLUSPLUS, "C++", "cpp", "cc", "cxx", "hpp", "hxx"),
	SYNTAX_STYLE_CSHARP(SyntaxConstants.SYNTAX_STYLE_CSHARP, "C#", "cs"),
	SYNTAX_STYLE_CSS(SyntaxConstants.SYNTAX_STYLE_CSS, "CSS", "css"),
	SYNTAX_STYLE_CSV(SyntaxConstants.SYNTAX_STYLE_CSV, "CSV", "csv"),
	SYNTAX_STYLE_D(SyntaxConstants.SYNTAX_STYLE_D, "D", "d"),
	/**
	 * "Dockerfile" has no dot, so getContantsEnum uses the whole lowercased name "dockerfile" as
	 * the extension and matches here.
	 */
	SYNTAX_STYLE_DOCKERFILE(SyntaxConstants.SYNTAX_STYLE_DOCKERFILE, "Dockerfile", "dockerfile"),
	SYNTAX_STYLE_DART(SyntaxConstants.SYNTAX_STYLE_DART, "Dart", "dart"),
	SYNTAX_STYLE_DELPHI(SyntaxConstants.SYNTAX_STYLE_DELPHI, "Delphi", "pas", "dpr"),
	SYNTAX_STYLE_DTD(SyntaxConstants.SYNTAX_STYLE_DTD, "DTD", "dtd"),
	/**
	 * "MAIN.F90" still matches, because the name is lowercased before the lookup.
	 */
	SYNTAX_STYLE_FORTRAN(SyntaxConstants.SYNTAX_STYLE_FORTRAN, "Fortran", "f", "for", "f90", "f95"),
	SYNTAX_STYLE_GO(SyntaxConstants.SYNTAX_STYLE_GO, "Go", "go"),
	SYNTAX_STYLE_GROOVY(SyntaxConstants.SYNTAX_STYLE_GROOVY, "Groovy", "groovy", "gradle"),
	SYNTAX_STYLE_HANDLEBARS(SyntaxConstants.SYNTAX_STYLE_HANDLEBARS, "Handlebars", "hbs", "handlebars"),
	/**
	 * A file named "hosts" matches through the same whole-name rule.
	 */
	SYNTAX_STYLE_HOSTS(SyntaxConstants.SYNTAX_STYLE_HOSTS, "Hosts", "hosts"),
	/**
	 * In ".htaccess" the last dot is at index 0, so the extension is "htaccess" and this entry
	 * matches.
	 */
	SYNTAX_STYLE_HTACCESS(SyntaxConstants.SYNTAX_STYLE_HTACCESS, ".htaccess", "htaccess"),
	SYNTAX_STYLE_HTML(SyntaxConstants.SYNTAX_STYLE_HTML, "HTML", "html", "htm"),
	SYNTAX_STYLE_INI(SyntaxConstants.SYNTAX_STYLE_INI, "INI", "ini", "cfg"),
	SYNTAX_STYLE_JAVA(SyntaxConstants.SYNTAX_STYLE_JAVA, "Java", "java"),
	SYNTAX_STYLE_JAVASCRIPT(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT, "JavaScript", "js", "mjs"),
	SYNTAX_STYLE_JSON(SyntaxConstants.SYNTAX_STYLE_JSON, "JSON", "json"),
	/**
	 * ".jshintrc" gives "jshintrc" the same way.
	 */
	SYNTAX_STYLE_JSON_WITH_COMMENTS(SyntaxConstants.SYNTAX_STYLE_JSON_WITH_COMMENTS, "JSON (comments)", "jsonc", "jshintrc"),
	SYNTAX_STYLE_JSP(SyntaxConstants.SYNTAX_STYLE_JSP, "JSP", "jsp"),
	SYNTAX_STYLE_KOTLIN(SyntaxConstants.SYNTAX_STYLE_KOTLIN, "Kotlin", "kt", "kts"),
	SYNTAX_STYLE_LATEX(SyntaxConstants.SYNTAX_STYLE_LATEX, "LaTeX", "tex"),
	SYNTAX_STYLE_LESS(SyntaxConstants.SYNTAX_STYLE_LESS, "Less", "less"),
	/**
	 * "el" is listed here, so those files get the Lisp style.
	 */
	SYNTAX_STYLE_LISP(SyntaxConstants.SYNTAX_STYLE_LISP, "Lisp", "lisp", "lsp", "el"),
	SYNTAX_STYLE_LUA(SyntaxConstants.SYNTAX_STYLE_LUA, "Lua", "lua"),
	/**
	 * Both "Makefile" (whole name, lowercased) and "build.mk" match here.
	 */
	SYNTAX_STYLE_MAKEFILE(SyntaxConstants.SYNTAX_STYLE_MAKEFILE, "Makefile", "makefile", "mk"),
	SYNTAX_STYLE_MARKDOWN(SyntaxConstants.SYNTAX_STYLE_MARKDOWN, "Markdown", "md", "markdown"),
	SYNTAX_STYLE_MXML(SyntaxConstants.SYNTAX_STYLE_MXML, "MXML", "mxml"),
	SYNTAX_STYLE_NSIS(SyntaxConstants.SYNTAX_STYLE_NSIS, "NSIS", "nsi", "nsh"),
	SYNTAX_STYLE_PERL(SyntaxConstants.SYNTAX_STYLE_PERL, "Perl", "pl", "pm"),
	SYNTAX_STYLE_PHP(SyntaxConstants.SYNTAX_STYLE_PHP, "PHP", "php"),
	SYNTAX_STYLE_PROTO(SyntaxConstants.SYNTAX_STYLE_PROTO, "Protobuf", "proto"),
	SYNTAX_STYLE_PROPERTIES_FILE(SyntaxConstants.SYNTAX_STYLE_PROPERTIES_FILE, "Properties", "properties"),
	SYNTAX_STYLE_PYTHON(SyntaxConstants.SYNTAX_STYLE_PYTHON, "Python", "py"),
	SYNTAX_STYLE_RUBY(SyntaxConstants.SYNTAX_STYLE_RUBY, "Ruby", "rb"),
	SYNTAX_STYLE_RUST(SyntaxConstants.SYNTAX_STYLE_RUST, "Rust", "rs"),
	SYNTAX_STYLE_SAS(SyntaxConstants.SYNTAX_STYLE_SAS, "SAS", "sas"),
	SYNTAX_STYLE_SCALA(SyntaxConstants.SYNTAX_STYLE_SCALA, "Scala", "scala"),
	SYNTAX_STYLE_SQL(SyntaxConstants.SYNTAX_STYLE_SQL, "SQL", "sql"),
	SYNTAX_STYLE_TCL(SyntaxConstants.SYNTAX_STYLE_TCL, "Tcl", "tcl"),
	SYNTAX_STYLE_TYPESCRIPT(SyntaxConstants.SYNTAX_STYLE_TYPESCRIPT, "TypeScript", "ts"),
	SYNTAX_STYLE_UNIX_SHELL(SyntaxConstants.SYNTAX_STYLE_UNIX_SHELL, "Shell", "sh", "bash"),
	SYNTAX_STYLE_VISUAL_BASIC(SyntaxConstants.SYNTAX_STYLE_VISUAL_BASIC, "Visual Basic", "vb", "vbs"),
	SYNTAX_STYLE_WINDOWS_BATCH(SyntaxConstants.SYNTAX_STYLE_WINDOWS_BATCH, "Batch", "bat", "cmd"),
	/**
	 * svg files open as XML.
	 */
	SYNTAX_STYLE_XML(SyntaxConstants.SYNTAX_STYLE_XML, "XML", "xml", "xsd", "xsl", "svg"),
	SYNTAX_STYLE_YAML(SyntaxConstants.SYNTAX_STYLE_YAML, "YAML", "yml", "yaml");

	/**
	 * Public because callers pass it straight to setSyntaxEditingStyle.
	 * TextAreaUtil.toConstantsEnum compares against it with equals.
	 */
	public final String contenType;
	/**
	 * Package-private; it is read through TextAreaUtil.getSyntaxName for the syntax menu.
	 */
	final String label;
	/**
	 * A fixed-size list over the varargs array. contains performs the extension lookup, and an
	 * empty array gives an empty list.
	 */
	final List<String> exts;

	ConstantsEnum(String contenType, String label, String... exts) {
		this.contenType = contenType;
		this.label = label;
		this.exts = Arrays.asList(exts);
	}
}
