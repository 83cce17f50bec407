/*
 * Wraps a compiled regular expression together with its source text. Equality and hashing depend
 * only on that text, so two keys built from the same regex are interchangeable as map or set keys.
 * matchesChar tests whether one character alone matches the whole pattern.
 */
package app.pattern;

import java.util.regex.Pattern;

public class PatternKey
{
    private Pattern pattern;
    private String patternString;
    
    public PatternKey(String k)
    {
        pattern = Pattern.compile(k);
        patternString = k;
    }
    
    public String getRegex()
    {
        return patternString;
    }
    
    public boolean matchesChar(String str, char ch)
    {
        String ch1 = String.valueOf(ch);
        return pattern.matcher(ch1).matches();
    }
    
    public String charToString(char ch)
    {
        return String.valueOf(ch);
    }
    
    @Override
    public boolean equals(Object o)
    {
	if(this == o)
	    return true;
	if(!(o instanceof PatternKey))
	    return false;
	
	String patternStr = ((PatternKey) o).getRegex();
	return this.patternString.equals(patternStr);
    }
    
    @Override
    public int hashCode()
    {
        // Derived from the regex text alone, so keys that are equal always hash equally.
        return patternString.hashCode() * 33;
    }
}
