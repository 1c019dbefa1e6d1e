void main()
{
	vec4 color = texture2D(mainTexture, texCoord) * diffuse;
	// the toon texture shades by how far the surface turns from the light
	float lambert = dot(normalize(normal), normalize(-lightDir)) * 0.5 + 0.5;
	color.rgb *= texture2D(toonTexture, vec2(0.5, 1.0 - lambert)).rgb;
	if (enableLightmap == 1)
	{
		color.rgb *= texture2D(lightmapTexture, lightmapCoord).rgb;
	}
	gl_FragColor = color;
}
