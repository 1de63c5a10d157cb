/*
 * Wraps each ModuleDeclaration group in its own Koin module and gathers all four into allModules,
 * so they can be loaded together.
 */
package app.di

import org.koin.dsl.module

val repositoryModule = module(moduleDeclaration = ModuleDeclaration.REPOSITORIES)

val serviceModule = module(moduleDeclaration = ModuleDeclaration.SERVICES)

val viewModelModule = module(moduleDeclaration = ModuleDeclaration.VIEW_MODELS)

val networkModule = module(moduleDeclaration = ModuleDeclaration.NETWORK)

val allModules = listOf(
    repositoryModule,
    serviceModule,
    viewModelModule,
    networkModule
)
